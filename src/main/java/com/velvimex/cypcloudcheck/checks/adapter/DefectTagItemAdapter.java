/*
 * Shows the names of dataBean's children, one row each. Tapping a row opens the value screen
 * through ARouter, passing the photo area, the tapped name as checkItemValue, the whole dataBean
 * and the defect info. The adapter keeps no state of its own beyond these four values.
 */
package com.velvimex.cypcloudcheck.checks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.checks.bean.CloudAddDefectDataBean;

/** The items of a defect; tapping one opens its values. */
public class DefectTagItemAdapter extends RecyclerView.Adapter<DefectTagItemAdapter.Holder> {
    private final Context context;
    private final String photoArea;
    private final CloudAddDefectDataBean.DataBean defectInfo;
    private final CloudAddDefectDataBean.DataBean dataBean;

    public DefectTagItemAdapter(Context context, String photoArea, CloudAddDefectDataBean.DataBean defectInfo,
                                CloudAddDefectDataBean.DataBean dataBean) {
        this.context = context;
        this.photoArea = photoArea;
        this.defectInfo = defectInfo;
        this.dataBean = dataBean;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.check_item_defect_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The tapped name is the key that DefectItemValueAdapter matches against dataBean's
        // children to find the values to list.
        final String item = dataBean.getChildren().get(position).getName();
        holder.name.setText(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDataBean and defectInfo travel as Serializable extras, so their class must stay
                // Serializable for this call to compile.
                ARouter.getInstance().build("/cloudcheck/add_defect_item_value")
                        .withString("photoArea", photoArea)
                        .withString("checkItemValue", item)
                        .withSerializable("mDataBean", dataBean)
                        .withSerializable("defectInfo", defectInfo)
                        .navigation(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null dataBean or child list shows no rows, so onBindViewHolder is never reached in
        // that case.
        return dataBean == null || dataBean.getChildren() == null ? 0 : dataBean.getChildren().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_defect_item_name);
        }
    }
}
