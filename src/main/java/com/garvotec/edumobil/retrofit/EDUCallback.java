/*
 * Wraps a Retrofit Callback so that each result dismisses the caller's loading dialog, logs the
 * request URL, and is passed to overridable hooks. onSuccess gets 2xx responses. onAPIError gets
 * error bodies parsed into APIError. onSystemError gets transport failures and anything thrown
 * while handling an error body. onResponse and onFailure are final, so subclasses change behaviour
 * only through these hooks.
 */
package com.garvotec.edumobil.retrofit;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.utils.ErrorCodes;

import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import timber.log.Timber;

public class EDUCallback<T> implements Callback<T> {
  /**
   * May be null; every use is guarded, and then no dialog is dismissed and no toast is shown.
   */
  private EDUCallbackInterface eduCallbackInterface;

  public EDUCallback(EDUCallbackInterface eduCallbackInterface) {
    this.eduCallbackInterface = eduCallbackInterface;
  }

  @Override
  public final void onResponse(Call<T> call, Response<T> response) {
    if (eduCallbackInterface != null) {
      eduCallbackInterface.getMessageBox().dismissLoadingDialog();
    }

    Timber.i("Request URL " + response.raw().request().url().toString());
    if (response.isSuccessful()) {
      onSuccess(response);
    } else {
      // Error bodies are parsed into APIError with the converter of the shared client from
      // RetroClient.
      Converter<ResponseBody, APIError> converter = RetroClient.getClient().responseBodyConverter(APIError.class, new Annotation[0]);
      Timber.i("Response Code " + response.code());
      try {
        APIError apiError = converter.convert(response.errorBody());
        onAPIError(apiError.getErrorCode(), apiError.getMessage());
      } catch (Exception e) {
        Timber.e(e);
        // Any failure while parsing the body or inside onAPIError ends here as a system error, for
        // example an error code that ErrorCodes.valueOf rejects.
        onSystemError(e);
      }
    }
  }

  @Override
  public final void onFailure(Call<T> call, Throwable t) {
    Timber.i("Request URL onFailure " + call.request().url().url().toString());
    if (eduCallbackInterface != null) {
      eduCallbackInterface.getMessageBox().dismissLoadingDialog();
    }

    Timber.e(t);
    onSystemError(t);
  }

  protected void onSystemError(Throwable t) {
    // Only host-lookup and connection failures produce the no-connection toast; other throwables
    // are logged by the caller and nothing more.
    if (t instanceof UnknownHostException || t instanceof ConnectException) {
      String message = CustomApplication.getContext().getString(R.string.no_connection);
      if (eduCallbackInterface != null) {
        eduCallbackInterface.getMessageBox().showToast(message);
      }
    }
  }

  protected void onAPIError(String errorCode, String message) {
    // Throws for a code that is not an ErrorCodes constant, before any toast, and onResponse's
    // catch then routes it to onSystemError.
    ErrorCodes errorCodeValue = ErrorCodes.valueOf(errorCode);
    switch (errorCodeValue) {
      default:
        break;
    }
    // A message that is empty or only repeats the code is not shown; a null message throws here.
    if (eduCallbackInterface != null && !message.isEmpty() && !message.equals(errorCode)) {
      eduCallbackInterface.getMessageBox().showToast(message);
    }
  }

  /**
   * Does nothing by default; subclasses override it to read the response body.
   */
  protected void onSuccess(Response<T> response) {}
}
