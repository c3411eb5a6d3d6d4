/*
 * Shows one assigned task full screen from the Bundle extras its caller puts into the Intent,
 * under the keys TaskAssigner, TaskAssignmentDate, TaskDescription, TaskDueDate, TaskTitle and
 * TaskStatus. The title and a second text view are tinted with the app's current color before the
 * extras are read. With no extras, the fields keep their layout defaults.
 */
package com.garvotec.edumobil.modules.task;

import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.TaskStatus;

public class AssignedTaskDetailActivity extends AppCompatActivity {

    /**
     * Picks the label from the task_status string array by the constant's getValue(), so that
     * array needs an entry at every value the enum returns.
     */
    private String GetTaskStatusString(TaskStatus taskStatus) {
        return getResources().getStringArray(R.array.task_status)[taskStatus.getValue()];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_task_detail);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView title = (TextView) findViewById(R.id.DetailTaskTitle);
        TextView idle = (TextView) findViewById(R.id.DetailIdle1);

        title.setBackgroundColor(BusinessManager.getCurrentAppColor());
        idle.setBackgroundColor(BusinessManager.getCurrentAppColor());

        Bundle params = this.getIntent().getExtras();

        if(params != null) {

            String TaskAssigner = params.getString("TaskAssigner");
            String TaskAssignmentDate = params.getString("TaskAssignmentDate");
            String TaskDescription = params.getString("TaskDescription");
            String TaskDueDate = params.getString("TaskDueDate");
            String TaskTitle = params.getString("TaskTitle");
            // The stored status is offset by one: 1 selects the first TaskStatus constant and 2
            // the second. A missing extra (read as 0), a value below 1 or a value above the
            // constant count throws, and nothing in onCreate catches it.
            TaskStatus taskStatus = TaskStatus.values()[params.getInt("TaskStatus")-1];

            //Task Controls
            TextView detailTaskAssigner = (TextView) findViewById(R.id.DetailTaskAssigner);
            TextView detailTaskAssignmentDate = (TextView) findViewById(R.id.DetailTaskAssignmentDate);
            TextView detailTaskDescription = (TextView) findViewById(R.id.DetailTaskDescription);
            TextView detailTaskDueDate = (TextView) findViewById(R.id.DetailTaskDueDate);
            // This is the same view as title above, so it gets both the app color and the task
            // title.
            TextView detailTaskTitle =  (TextView) findViewById(R.id.DetailTaskTitle);
            TextView detailTaskStatus = (TextView) findViewById(R.id.DetailTaskStatus);

            //Set Task Controls
            detailTaskAssigner.setText(TaskAssigner);
            detailTaskDueDate.setText(TaskDueDate);
            detailTaskDescription.setText(TaskDescription);
            detailTaskAssignmentDate.setText(TaskAssignmentDate);
            detailTaskTitle.setText(TaskTitle);
            detailTaskStatus.setText(GetTaskStatusString(taskStatus));
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.assigned_task_detail, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
}
