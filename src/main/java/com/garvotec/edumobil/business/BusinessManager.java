/*
 * Keeps app-wide session state in static fields and SharedPreferences: the current theme colour
 * ids, the stored login profile and username, and push-notification registration. The RegisterFor*
 * methods write login data, GetUserProfile and GetLoggedInUsername read it back, and
 * ClearUserPreferences blanks the session keys. subscribeAwsTopic builds up to four topic names
 * from the domain and the user's identifiers. It starts AWSCreateEndpointTask when no endpoint ARN
 * is stored and passes both to createAwsTopic, which subscribes the endpoint to each topic on a
 * worker thread and records the subscription ARNs. LogAppUsage sends its request on a new thread
 * and returns at once.
 */
package com.garvotec.edumobil.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.ParseInstallation;
import com.garvotec.edumobil.AmazonSns.AWSCreateEndpointTask;
import com.garvotec.edumobil.AmazonSns.AWSManager;
import com.garvotec.edumobil.AmazonSns.AWSRemoveEndpointTask;
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.garvotec.edumobil.utils.PrefUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BusinessManager {

    /**
     * Reassigned for every topic inside createAwsTopic's worker thread, so it holds only the most
     * recent request.
     */
    private static SubscribeRequest amazonSubscribeRequest;
    private static AmazonSNSClient amazonSNSClient;
    private static CreateTopicRequest createAwsTopicRequest;
    private static SharedPreferences sharedPreferences;

    /**
     * Public, and neither read nor written by the methods here; ClearUserPreferences resets the
     * stored "isMultiProfile" preference, not this field.
     */
    public static boolean isMultiProfile = false;
    /**
     * Stays 0 until setCurrentAppColor is called, so the getter returns 0 before that; the light
     * colour id below works the same way.
     */
    private static int mCurrentAppColorID = 0;
    private static int mCurrentAppLightColorID = 0;

    public static void setCurrentAppColor(int resourceColorId){
        mCurrentAppColorID = resourceColorId;
    }

    public static void setCurrentAppLightColor(int resourceColorId){
        mCurrentAppLightColorID = resourceColorId;
    }

    public static int getCurrentAppColor(){
        return mCurrentAppColorID;
    }
    public static int getCurrentAppLightColor(){
        return mCurrentAppLightColorID;
    }

    /**
     * Returns null when settings is null or when the stored TokenID is missing (default "NONE") or
     * empty, as it is after ClearUserPreferences. Otherwise it builds a profile from the stored
     * keys, with "" for any missing string.
     */
    public static UserProfile GetUserProfile(SharedPreferences settings) {
        UserProfile user = null;
        if (settings != null) {
            String token = settings.getString("TokenID", "NONE");
            if (!"NONE".equals(token) && !"".equals(token)) {
                String schoolName = settings.getString("SchoolName", "");
                String userName = settings.getString("UserFullName", "");
                String userMetadata = settings.getString("UserMetaData", "");
                String domain = settings.getString("Domain", "");
                String userIdentifier = settings.getString("UserIdentifier", "");
                String classname = settings.getString("Class", "");
                String classIdentifier = settings.getString("ClassIdentifier","");
                int userType = settings.getInt("UserType", UserType.USER_NONE.getValue());
                UserType type = UserType.USER_NONE;

                // Only the parent, teacher and parent-teacher values are recognised; any other
                // stored int leaves the type as USER_NONE.
                if (UserType.USER_PARENT.getValue() == userType)
                    type = UserType.USER_PARENT;
                else if (UserType.USER_TEACHER.getValue() == userType)
                    type = UserType.USER_TEACHER;

                if (UserType.USER_PARENT_TEACHER.getValue() == userType)
                    type = UserType.USER_PARENT_TEACHER;

                // ParentIdentifier is not restored here, so it keeps whatever UserProfile gives a
                // new instance.
                user = new UserProfile();
                user.TokenID = token;
                user.Domain = domain;
                user.SchoolName = schoolName;
                user.UserFullName = userName;
                user.UserProfileType = type;
                user.UserMetaData = userMetadata;
                user.UserIdentifier = userIdentifier;
                user.Class = classname;
                user.ClassIdentifier = classIdentifier;
                return user;
            }
        }
        return null;
    }

    /**
     * Blanks the keys instead of removing them, so GetUserProfile then finds an empty TokenID and
     * returns null. Username and GcmPrefToken are not touched, so the remembered login name
     * outlives a logout.
     */
    public static void ClearUserPreferences(SharedPreferences settings) {
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("TokenID", "");
            editor.putString("UserFullName", "");
            editor.putString("SchoolName", "");
            editor.putString("Domain", "");
            editor.putString("UserIdentifier", "");
            editor.putString("Class", "");
            editor.putString("ClassIdentifier", "");
            editor.putString("UserMetaData", "");
            editor.putBoolean("isMultiProfile",false);
            editor.putInt("UserType", UserType.USER_NONE.getValue());
            // commit writes synchronously and returns only once the values are persisted.
            editor.commit();
        }

    }

    /**
     * Seeds empty session keys, including GcmPrefToken, only when no TokenID has been stored yet;
     * later calls change nothing.
     */
    public static void RegisterForSettings(SharedPreferences settings) {
        if (settings != null) {
            if (settings.getString("TokenID", "NONE") == "NONE") {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("TokenID", "");
                editor.putString("UserFullName", "");
                editor.putString("SchoolName", "");
                editor.putInt("UserType", UserType.USER_NONE.getValue());
                editor.putString("Username", "");
                editor.putString("Domain", "");
                editor.putString("UserMetaData", "");
                editor.putString("GcmPrefToken", "");
                editor.commit();
            }
        }
    }

    /**
     * Overwrites any earlier configuration stored under Constants.PARAM_APPCONFIG.
     */
    public static void RegisterForAppConfigSettings(SharedPreferences settings, String appConfiguration) {
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(Constants.PARAM_APPCONFIG, appConfiguration);
            editor.commit();
        }
    }

    /**
     * Seeds empty Username and Domain only while no Username is stored.
     */
    public static void RegisterForLoginSettings(SharedPreferences settings) {
        if (settings != null) {
            if (settings.getString("Username", "NONE") == "NONE") {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("Username", "");
                editor.putString("Domain", "");
                editor.commit();
            }
        }
    }

    /**
     * Stores the profile after login and caches the token in CustomApplication, so getAccessToken
     * needn't read preferences. UserIdentifier, Class and ClassIdentifier are not written here, so
     * whatever is stored under them stays.
     */
    public static void RegisterForSettings(SharedPreferences settings, UserProfile user) {
        if (settings != null && user != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("TokenID", user.TokenID);
                editor.putString("UserFullName", user.UserFullName);
                editor.putString("SchoolName", user.SchoolName);
                editor.putString("Domain", user.Domain);
                editor.putString("UserMetaData", user.UserMetaData);
                // UserProfileType must be non-null, or getValue() throws NullPointerException
                // after the strings are already queued in the editor.
                editor.putInt("UserType", user.UserProfileType.getValue());
                editor.commit();
                CustomApplication.setAccessToken(user.TokenID);
        }
    }

    /**
     * Any exception while getting or deleting the installation is logged under "MOBIL_PUSH" and
     * swallowed; the result of the background delete is not checked.
     */
    public static void DeleteInstallationForPushNotification() {
        try{
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.deleteInBackground();
        }
        catch (Exception ex){
            Log.e("MOBIL_PUSH", "DeleteInstallationForPushNotification Error");
        }
    }

    /**
     * Unlike the one-argument overload, this overwrites Username and Domain every time.
     */
    public static void RegisterForLoginSettings(SharedPreferences settings, String username, String domain) {
        if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("Username", username);
                editor.putString("Domain", domain);
                editor.commit();
        }
    }

    public static String GetLoggedInUsername(SharedPreferences settings) {
        return (settings != null) ? settings.getString("Username", "") : "";
    }

    public static void LogAppUsage(String tokenID){
        try {
            // The token goes straight into the query string, giving Constants.API_URL +
            // "/appusage?tokenid=" + tokenID.
            final String url = Constants.API_URL + "/appusage" + "?tokenid=" + tokenID;
            new Thread() {
                public void run() {
                    try
                    {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpResponse response = httpclient.execute(new HttpGet(url));
                        // The status line is read and discarded; failures on the thread are only
                        // printed, so callers never learn the outcome.
                        response.getStatusLine();
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Passes the stored endpoint ARN, or "NONE" when none is stored, to AWSRemoveEndpointTask.
     * Right after execute returns, it opens LoginActivity and finishes the calling activity.
     */
    public static void unsubscribeFromAwsPushNotifications(AppCompatActivity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences( Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String amazonEndpointArn = sharedPreferences.getString(activity.getString(R.string.endpoint_arn), "NONE");

        AWSRemoveEndpointTask removeEndpointTask = new AWSRemoveEndpointTask(activity);
        removeEndpointTask.execute(amazonEndpointArn);

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Fills the in-memory token from PrefUtils on first use and returns the cached value after
     * that; if the stored token is also null, each call reads preferences again.
     */
    public static String getAccessToken(){
        if( CustomApplication.getAccessToken() == null){
            CustomApplication.setAccessToken(PrefUtils.getAccessToken(CustomApplication.getContext()));
        }
        return  CustomApplication.getAccessToken();
    }

    /**
     * user and currentDomain must be non-null, and sharedPreferences assigned here is the one
     * createAwsTopic writes to.
     */
    public static void subscribeAwsTopic(Context context, UserProfile user, String currentDomain) {
        sharedPreferences = context.getSharedPreferences(
                Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String registrationToken = sharedPreferences.getString("GcmPrefToken", "");
        String amazonEndpointArn = sharedPreferences.getString(context.getString(R.string.endpoint_arn), "NONE");
        AWSCreateEndpointTask endpointTask = null;

        // A stored ARN shorter than five characters, such as the "NONE" default, counts as no
        // endpoint; a new one is requested only when a registration token exists.
        if (!TextUtils.isEmpty(registrationToken) && amazonEndpointArn.length() < 5) {
            // Creation runs in the background; the topics wait for the endpoint it makes.
            endpointTask = createAwsEndpoint(context, registrationToken);
        }

        // Dots become underscores, so domain "demo.local" with UserIdentifier "42" gives topics
        // "demo_local" and "demo_local42".
        String tempDomain = currentDomain.replace('.', '_');
        String tempDomainIdentifier = tempDomain + user.UserIdentifier;
        String tempClassIdentifier = tempDomain + user.ClassIdentifier;
        String tempParentIdentifier = tempDomain + user.ParentIdentifier;

        // Slots that stay "" are skipped by createAwsTopic's length check, and a slot's index
        // decides which preference key records its subscription.
        String[] subscribeTopics = {"", "", "", ""};

        subscribeTopics[0] = tempDomain;
        subscribeTopics[1] = tempDomainIdentifier;
        // Parents and students get the class topic, and only parents get the parent topic; any
        // other type gets just the domain and user topics.
        if (user.UserProfileType == UserType.USER_PARENT || user.UserProfileType == UserType.USER_STUDENT) {
            subscribeTopics[2] = tempClassIdentifier;
        }
        if (user.UserProfileType == UserType.USER_PARENT) {
            subscribeTopics[3] = tempParentIdentifier;
        }

        createAwsTopic(subscribeTopics, amazonEndpointArn, context, endpointTask);
    }

    /**
     * An empty token does nothing and gives null. The application ARN ends with the platform
     * application name taken from resources.
     */
    public static AWSCreateEndpointTask createAwsEndpoint(Context context, String registrationToken) {
        if (!TextUtils.isEmpty(registrationToken)) {
            String applicationArn = "arn:aws:sns:us-west-2:AWS_ACCOUNT_ID:app/GCM/"
                    + context.getResources().getString(R.string.aws_application_endpoint);
            AWSCreateEndpointTask endpointTask = new AWSCreateEndpointTask(context);
            // Returns the started task so createAwsTopic can wait on its result for the new
            // endpoint ARN.
            endpointTask.execute(applicationArn, registrationToken, context.getResources().getString(R.string.app_name));
            return endpointTask;
        }
        return null;
    }

    /**
     * The SNS and Firebase calls run on a background thread, after endpointTask (when not null)
     * has created the endpoint to subscribe. sharedPreferences is set only by subscribeAwsTopic,
     * so that must run first or the writes below hit null.
     */
    public static void createAwsTopic(final String[] topics, final String amazonEndpointArn, final Context context, final AWSCreateEndpointTask endpointTask) {
        // The client is fetched on the calling thread before the worker starts.
        amazonSNSClient = AWSManager.getSNSClient();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks this worker thread until the endpoint task yields its result,
                    // so the subscriptions below use the new ARN instead of the stored one.
                    String endpointArn = endpointTask == null ? amazonEndpointArn : endpointTask.get();
                    for (int i = 0; i < topics.length; i++) {
                        // Names of four characters or fewer are skipped, including empty slots.
                        // For example, domain "a.b" becomes "a_b", so slot 0 is skipped while
                        // "a_b" plus a longer identifier in slot 1 is kept.
                        if (topics[i].length() > 4) {
                            createAwsTopicRequest = new CreateTopicRequest(topics[i]);
                            // SNS createTopic returns the existing topic's ARN when a topic of
                            // that name already exists, so repeat logins reuse topics.
                            CreateTopicResult createTopicResult = amazonSNSClient.createTopic(createAwsTopicRequest);

                            amazonSubscribeRequest = new SubscribeRequest()
                                    .withTopicArn(createTopicResult.getTopicArn())
                                    .withProtocol("application")
                                    .withEndpoint(endpointArn);

                            SubscribeResult subscriptionResult = amazonSNSClient.subscribe(amazonSubscribeRequest);

                            // The same topic name is also subscribed through Firebase Cloud
                            // Messaging; the completion callback does not act on its result.
                            FirebaseMessaging.getInstance().subscribeToTopic(topics[i]).addOnCompleteListener(new OnCompleteListener<Void>() {

                                @Override
                                public void onComplete(Task<Void> task) {
                                    task.isSuccessful();
                                    task.isSuccessful();
                                }
                            });

                            // The slot index picks the key: 0 domain, 1 user identifier, 2 class
                            // identifier, 3 parent identifier. Each key is written only when its
                            // slot held a usable name.
                            if (i == 0) {
                                sharedPreferences
                                        .edit()
                                        .putString(context.getResources().getString(R.string.updated_domain),
                                                subscriptionResult.getSubscriptionArn()).commit();
                            }
                            if (i == 1) {
                                sharedPreferences
                                        .edit()
                                        .putString(
                                                context.getResources().getString(R.string.updated_user_identifier),
                                                subscriptionResult.getSubscriptionArn()).commit();
                            }
                            if (i == 2) {
                                sharedPreferences
                                        .edit()
                                        .putString(
                                                context.getResources().getString(R.string.updated_class_identifier),
                                                subscriptionResult.getSubscriptionArn()).commit();
                            }
                            if (i == 3) {
                                sharedPreferences
                                        .edit()
                                        .putString(
                                                context.getResources().getString(R.string.updated_parent_identifier),
                                                subscriptionResult.getSubscriptionArn()).commit();
                            }
                            // Each topic ARN is also stored as a key mapped to its subscription
                            // ARN, giving a lookup by topic.
                            sharedPreferences
                                    .edit()
                                    .putString(createTopicResult.getTopicArn(),
                                            subscriptionResult.getSubscriptionArn())
                                    .commit();
                        }
                    }
                } catch (Exception ex) {
                    // Any failure stops the remaining topics; subscriptions already made and the
                    // ARNs already committed stay in place.
                    ex.printStackTrace();
                }
            }
        }).start();
    }
}
