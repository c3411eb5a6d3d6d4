/*
 * Renders each AssignedTask as a row with assigner, title and a status image. getView inflates a
 * fresh row_assigned_task_list view per call and reads the array entry at that position. The
 * status image is chosen by comparing TaskStatus against six enum constants.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AssignedTask;
import com.garvotec.edumobil.types.TaskStatus;

public class AssignedTaskListAdapter extends ArrayAdapter<AssignedTask>{

	private final Context mContext;
	/**
	 * getView indexes this array directly by position.
	 */
	private final AssignedTask[] mAssignedTasks;

	public AssignedTaskListAdapter(Context context, int resource,
			AssignedTask[] objects) {
		super(context, resource, objects);

		mContext = context;
		mAssignedTasks = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_assigned_task_list, parent, false);

		TextView mAssigner = (TextView) rowView.findViewById(R.id.TaskAssigner);
		TextView mTitle = (TextView) rowView.findViewById(R.id.TaskTitle);
		ImageView mImageStatus = (ImageView) rowView.findViewById(R.id.TaskStatusImage);


		mAssigner.setText(this.mAssignedTasks[position].TaskAssigner);
		mTitle.setText(this.mAssignedTasks[position].TaskTitle);

		// The comparisons use ==, so a null status causes no exception. It simply matches no
		// branch.
		TaskStatus taskStatus = this.mAssignedTasks[position].TaskStatus;
		// Each known status maps to one drawable. A status matching none of the six branches
		// leaves the image the layout defines.
		if (taskStatus == TaskStatus.TASK_ACTIVE)
		{
			mImageStatus.setImageResource(R.drawable.task_active);
		}
		else if (taskStatus == TaskStatus.TASK_COMPLETED)
		{
			mImageStatus.setImageResource(R.drawable.task_completed);
		}
		else if (taskStatus == TaskStatus.TASK_NEW)
		{
			mImageStatus.setImageResource(R.drawable.task_new);
		}
		else if (taskStatus == TaskStatus.TASK_PASSIVE)
		{
			mImageStatus.setImageResource(R.drawable.task_passive);
		}
		else if (taskStatus == TaskStatus.TASK_SUCCESSFUL_FINISHED)
		{
			mImageStatus.setImageResource(R.drawable.task_successful_finisihed);
		}
		else if (taskStatus == TaskStatus.TASK_UNSUCCESSFUL_FINISHED)
		{
			mImageStatus.setImageResource(R.drawable.task_unsuccessful_finisihed);
		}

		return rowView;
	}
}
