package com.garvotec.edumobil.modules.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.WeekDayScheduleModel;

import java.util.ArrayList;

/**
 * Shows one row per WeekDayScheduleModel, with its top and bottom values and a row number starting
 * at 1.
 */
public class WeeklyAdapter extends RecyclerView.Adapter<WeeklyAdapter.MyViewHolder> {
    private ArrayList<WeekDayScheduleModel> mDataset;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTop, textViewBottom, txtWeekCounter;

        public MyViewHolder(View v) {
            super(v);
            textViewTop = (TextView) v.findViewById(R.id.txtWeeklyClassName);
            textViewBottom = (TextView) v.findViewById(R.id.txtWeeklyLessonName);
            txtWeekCounter = (TextView) v.findViewById(R.id.txtWeekCounter);
        }
    }

    /**
     * Keeps the given list itself, so later changes to it show up only after the adapter is
     * notified. A null list makes getItemCount throw.
     */
    public WeeklyAdapter(ArrayList<WeekDayScheduleModel> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public WeeklyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.weekly_list_item, parent, false);

        return new MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.textViewTop.setText(mDataset.get(position).TopValue);
        holder.textViewBottom.setText(mDataset.get(position).BottomValue);

        // position is 0-based, so the first row shows 1.
        holder.txtWeekCounter.setText(String.valueOf(position + 1));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
