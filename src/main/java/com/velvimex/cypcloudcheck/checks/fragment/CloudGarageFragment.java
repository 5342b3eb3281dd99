/*
 * onCreateView builds the list, its adapter and the empty view. Each requestSeacherDate call then
 * reruns the query on tb_drivingLicense, highest _id first. It replaces the adapter's rows and
 * shows the empty view when nothing matches.
 */
package com.velvimex.cypcloudcheck.checks.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.businesscomponents.db.CYPDBHelper;
import com.velvimex.cypcloudcheck.checks.adapter.DraftListAdapter;

/**
 * 云车库: the SDK's stored records whose licence plate or report code holds the searched text.
 */
public class CloudGarageFragment extends Fragment {
    private ListView listView;
    private View emptyView;
    private DraftListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_fragment_cloud_garage, container, false);
        listView = (ListView) view.findViewById(R.id.lv_cloud_garage);
        emptyView = view.findViewById(R.id.tv_cloud_garage_empty);
        adapter = new DraftListAdapter(getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Needs onCreateView to have run first, since adapter and emptyView are only set there.
     */
    public void requestSeacherDate(int type, String text) {
        // instr gives the 1-based position of text or 0, so > 0 means "contains": text "12"
        // matches license "A123" at position 3.
        adapter.mListData = CYPDBHelper.create(getActivity()).queryBySqlReturnArrayList(
                "SELECT * FROM tb_drivingLicense WHERE instr(license, ?) > 0 OR instr(reportcode, ?) > 0 ORDER BY _id DESC",
                text, text);
        adapter.notifyDataSetChanged();
        // Checked after every query, so the placeholder shows exactly when no row matched.
        emptyView.setVisibility(adapter.mListData.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
