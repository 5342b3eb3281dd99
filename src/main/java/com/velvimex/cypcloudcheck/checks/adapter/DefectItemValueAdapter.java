/*
 * Lists the values under one check item of a defect as check boxes and records which names are
 * ticked. The constructor finds every child of dataBean named checkItemValue and gathers all of
 * their children as rows. Each tick or untick updates the chosen set and then tells the optional
 * listener, which can ask isCanEnsure or getDefaultSelectCount. getReturnDefectData packs the
 * choice for the caller.
 */
package com.velvimex.cypcloudcheck.checks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.checks.bean.CloudAddDefectDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The values of one defect item, each with a check box. */
public class DefectItemValueAdapter extends RecyclerView.Adapter<DefectItemValueAdapter.Holder> {
    private final Context context;
    private final String photoArea;
    private final String checkItemValue;
    private final CloudAddDefectDataBean.DataBean defectInfo;
    private final List<CloudAddDefectDataBean.DataBean> values = new ArrayList<>();
    /**
     * Keyed by value name and kept in tap order: ticking A, then B, then unticking A leaves [B].
     * Rows with the same name share one state.
     */
    private final Set<String> chosen = new LinkedHashSet<>();
    private onCheckBoxChangeListener checkBoxChangeListener;

    public interface onCheckBoxChangeListener {
        void checkBoxChanged();
    }

    public DefectItemValueAdapter(Context context, String photoArea, String checkItemValue,
                                  CloudAddDefectDataBean.DataBean defectInfo, CloudAddDefectDataBean.DataBean dataBean) {
        this.context = context;
        this.photoArea = photoArea;
        this.checkItemValue = checkItemValue;
        this.defectInfo = defectInfo;
        if (dataBean != null && dataBean.getChildren() != null) {
            for (CloudAddDefectDataBean.DataBean item : dataBean.getChildren()) {
                // If several children share the name, all of their values are added in order. A
                // dataBean with no children gives an empty list.
                if (item.getName().equals(checkItemValue) && item.getChildren() != null) {
                    values.addAll(item.getChildren());
                }
            }
        }
    }

    public void setCheckBoxChangeListener(onCheckBoxChangeListener listener) {
        this.checkBoxChangeListener = listener;
    }

    /** A value must be chosen before the choice can be confirmed. */
    public boolean isCanEnsure() {
        return !chosen.isEmpty();
    }

    /**
     * The current number of ticked values; it starts at 0 because nothing is preselected.
     */
    public int getDefaultSelectCount() {
        return chosen.size();
    }

    /** The chosen values, with the photo area, the item and the defect they belong to. */
    public HashMap<String, Object> getReturnDefectData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("photoArea", photoArea);
        data.put("checkItemValue", checkItemValue);
        data.put("defectInfo", defectInfo);
        // A copy of the set, so later taps do not change the returned list.
        data.put("values", new ArrayList<>(chosen));
        return data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.check_item_defect_value, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String value = values.get(position).getName();
        // The old listener is removed first; otherwise setChecked on a recycled holder would fire
        // it and add or remove the previous row's value.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(value);
        // The tick state comes from the set, not the view, so a row scrolled back into view shows
        // its tick again.
        holder.checkBox.setChecked(chosen.contains(value));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chosen.add(value);
                } else {
                    chosen.remove(value);
                }
                // Called after the set changes, so the listener sees the new count.
                if (checkBoxChangeListener != null) {
                    checkBoxChangeListener.checkBoxChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        Holder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_defect_item_value);
        }
    }
}
