/*
 * Gives a teacher a screen to pick a class and a lesson hour, load the attendance sheet for that
 * pair into a list, toggle students and send the result. The class spinner is filled by
 * TeacherClassRetrievalTask, which onActivityCreated starts. The hour spinner is filled by a
 * Retrofit call that onCreateView starts. Whenever either spinner changes and both hold a real
 * choice, TeacherAttendanceRetrievalTask reloads the list, and the send button hands the students
 * not marked selected to TeacherAttendanceSendTask. The tasks find the spinner, list and date
 * views by id through the activity, not through this fragment's fields.
 */
package com.garvotec.edumobil.modules.teacherattendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherAttendanceListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassAttendanceStudentModel;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.DersApiModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The OnItemSelectedListener methods this class implements are empty; the spinners are given the
 * two listener fields below instead.
 */
public class TeacherAttendanceFragment extends Fragment  implements AdapterView.OnItemSelectedListener {
	
	private TextView mAttendanceDateLabel;
	private TextView mAttendanceDate;
	private FragmentActivity mActivity;

	private Spinner mClassesSpinner;
	private Spinner mClassNoSpinner;
	private ListView mListView;

	RetroInterface retroInterface;
	
	/**
	 * Toggles the tapped student's selection and shows it on the row, expecting each row view's
	 * tag to be its CheckBox; a row with another tag makes the cast throw and ends in the error
	 * toast.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapteView, View view, int position, long id) {
 
			try {				
				ClassAttendanceStudentModel selitem = (ClassAttendanceStudentModel) adapteView.getItemAtPosition(position);
				if(selitem!=null) {
					selitem.toggleSelected();
										
					CheckBox checkBox = (CheckBox) view.getTag();
					checkBox.setChecked(selitem.isSelected());					
				}
				
			} catch (Exception ex) {
				Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Reloads the sheet when the class changes. The hour is sent as the spinner position, not the
	 * lesson number shown: position 0 is the select-one prompt, so the first listed hour goes out
	 * as "1". This listener and the hour listener run the same steps, so the list follows the
	 * current class and hour pair.
	 */
	private AdapterView.OnItemSelectedListener onClassItemClickListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapteView, View view, int position, long id) {
 
			try {
				
				ClassModel selClass = (ClassModel) mClassesSpinner.getSelectedItem();
				int ClassNo = mClassNoSpinner.getSelectedItemPosition();
				// Setting an adapter fires a selection of position 0, which the hour check
				// ignores; the class spinner's position 0 is the all-classes entry and is not
				// excluded.
				if(selClass != null && ClassNo > 0) {
					TeacherAttendanceRetrievalTask asyncTask = new TeacherAttendanceRetrievalTask(mActivity);
					SharedPreferences sp = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
					UserProfile up = BusinessManager.GetUserProfile(sp);
					// Argument order is token, class id, hour, matching how the task builds its
					// query.
					asyncTask.execute(up.TokenID, selClass.sinifID, ClassNo+"");
				}
			} catch (Exception ex) {
				Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/**
	 * Same body as the class listener, so picking an hour after a class also loads the sheet.
	 */
	private AdapterView.OnItemSelectedListener onClassHourItemClickListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapteView, View view, int position, long id) {

			try {

				ClassModel selClass = (ClassModel) mClassesSpinner.getSelectedItem();
				int ClassNo = mClassNoSpinner.getSelectedItemPosition();
				if(selClass != null && ClassNo > 0) {
					TeacherAttendanceRetrievalTask asyncTask = new TeacherAttendanceRetrievalTask(mActivity);
					SharedPreferences sp = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
					UserProfile up = BusinessManager.GetUserProfile(sp);
					asyncTask.execute(up.TokenID, selClass.sinifID, ClassNo+"");
				}
			} catch (Exception ex) {
				Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View rootView = inflater.inflate(
            R.layout.fragment_teacher_attendance, container, false);
        
        mClassesSpinner = (Spinner)rootView.findViewById(R.id.spinnerTeacherClasses);
        mClassNoSpinner = (Spinner)rootView.findViewById(R.id.spinnerTeacherClassNo);
        mListView = (ListView)rootView.findViewById(R.id.listViewTeacherAttendance);
        mAttendanceDateLabel = (TextView)rootView.findViewById(R.id.textAttendanceDateLabel);
        mAttendanceDate = (TextView)rootView.findViewById(R.id.textAttendanceDate);

        Button sendButton = (Button)rootView.findViewById(R.id.btnSendAttendance);
		sendButton.setBackgroundColor(BusinessManager.getCurrentAppColor());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAttendance();
            }
        });

		// The hours arrive later, asynchronously; the listeners registered below see that
		// adapter's initial position 0 and skip it.
		GetClassHour();
		mClassNoSpinner.setOnItemSelectedListener(onClassHourItemClickListener);
		mClassesSpinner.setOnItemSelectedListener(onClassItemClickListener);
		mListView.setOnItemClickListener(onItemClickListener);
        return rootView;
    }
	/**
	 * Asks the API for the lesson hours with the application's access token, not the profile's
	 * TokenID that the tasks use, and fills the hour spinner.
	 */
	public void GetClassHour() {
		retroInterface = RetroClient.getClient().create(RetroInterface.class);

		retroInterface.GetClassHour(
						CustomApplication.getAccessToken()
				)
				.enqueue(new EDUCallback<ArrayList<DersApiModel>>(null) {
					@Override
					public void onSuccess(Response<ArrayList<DersApiModel>> response) {
						// The screen was left before the response arrived; a new one loads the hours again.
						if (!isAdded()) {
							return;
						}

						// For a body whose getDers() values are 1 and 2 the spinner reads: prompt,
						// "1.Ders", "2.Ders".
						List<String> spinnerArray =  new ArrayList<String>();
						spinnerArray.add(getString(R.string.select_one));
						for (int i=0;i<response.body().size();i++)
						{
							spinnerArray.add(response.body().get(i).getDers() + ".Ders");
						}

						// The isAdded check above keeps requireActivity from throwing here.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireActivity(),
								android.R.layout.simple_spinner_item, spinnerArray);

						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mClassNoSpinner.setAdapter(adapter);
					}

					@Override
					protected void onAPIError(String status, String errorMessage) {
						super.onAPIError(status, errorMessage);
					}

					@Override
					protected void onSystemError(Throwable error) {
						super.onSystemError(error);
					}
				});
	}
	/**
	 * Sends the sheet for the chosen class and hour, or shows a toast when either is missing.
	 */
	private void sendAttendance(){
		
		ClassModel selClass = (ClassModel) mClassesSpinner.getSelectedItem();
		int ClassNo = mClassNoSpinner.getSelectedItemPosition();
		
		if(selClass != null && ClassNo > 0) {
			TeacherAttendanceSendTask asyncTask = new TeacherAttendanceSendTask(mActivity);
			SharedPreferences sp = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			UserProfile up = BusinessManager.GetUserProfile(sp);
            // only non-selected students are sent
            ArrayList<ClassAttendanceStudentModel> studentList = null;
			// studentList stays null when the list has no adapter or no students, and the task is
			// then handed null; the adapter is the one TeacherAttendanceRetrievalTask sets once a
			// sheet with students has loaded.
			TeacherAttendanceListAdapter adapter = (TeacherAttendanceListAdapter)mListView.getAdapter();
			if(adapter != null) {
				ClassAttendanceStudentModel[] students = adapter.getStudents();
				if(students != null) {
					int size = students.length;
					if(size > 0) {
						studentList = new ArrayList<ClassAttendanceStudentModel>();
                        for(int i=0;i<size;i++){
                            // With three students where only the second was tapped, the first and
                            // third are sent.
                            if(!students[i].isSelected()) {
                                studentList.add(students[i]);
                            }
						}
					}
				}
			}
			asyncTask.setStudentList(studentList);
			asyncTask.execute(up.TokenID, selClass.sinifID, ClassNo+"");
		} else {
			Toast.makeText(mActivity, "Lütfen eksik alanları doldurunuz", Toast.LENGTH_SHORT).show();
		}
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);	                
		// The listeners and sendAttendance all read mActivity, so they rely on this having run.
		mActivity = getActivity();
		
		// The task finds the class spinner by this id in the activity once the list arrives.
		TeacherClassRetrievalTask spinnerTask = new TeacherClassRetrievalTask(mActivity, R.id.spinnerTeacherClasses);
		SharedPreferences sp = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		UserProfile up = BusinessManager.GetUserProfile(sp);		
		spinnerTask.execute(up.TokenID);
    }

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
