package com.garvotec.edumobil.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
{
	private DatePickerDialog.OnDateSetListener onDateSetListener;

	public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener)
	{
		DatePickerFragment fragment = new DatePickerFragment();
		fragment.setOnDateSetListener(listener);
		return fragment;
	}

	private void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener)
	{
		this.onDateSetListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
			// A picker that the system recreated (after a rotation) has lost its listener; its
			// activity, when it listens for dates, takes the chosen date then.
			if (onDateSetListener == null && getActivity() instanceof DatePickerDialog.OnDateSetListener)
				onDateSetListener = (DatePickerDialog.OnDateSetListener) getActivity();
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Opens on today's date in the device's default time zone. Calendar.MONTH is
			// zero-based, as DatePickerDialog expects, so it is passed unchanged.
			return new DatePickerDialog(getActivity(), onDateSetListener, year, month, day);
	}

}
