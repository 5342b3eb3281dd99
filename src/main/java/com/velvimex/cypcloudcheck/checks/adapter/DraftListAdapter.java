/*
 * Shows draft rows that callers place in the public mListData. The keys read are the
 * tb_drivingLicense column names license and cartype.
 */
package com.velvimex.cypcloudcheck.checks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvimex.cpycloudcheck.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The draft rows of tb_drivingLicense: licence plate and car type. */
public class DraftListAdapter extends BaseAdapter {
    private final Context context;
    public ArrayList<HashMap<String, Object>> mListData = new ArrayList<>();

    public DraftListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row view when ListView passes one, and inflates a new one only when it
        // does not.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.check_item_draft, parent, false);
        }
        // String.valueOf turns a missing or null column into the text null.
        HashMap<String, Object> row = mListData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_draft_license)).setText(String.valueOf(row.get("license")));
        ((TextView) convertView.findViewById(R.id.tv_draft_cartype)).setText(String.valueOf(row.get("cartype")));
        return convertView;
    }
}
