package com.velvimex.cypcloudcheck.checks.activity;

import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.BaseActivity;

/**
 * 添加缺陷: the first screen of the add-defect flow; the value screen finishes it once a defect is
 * confirmed, and onDestroy clears its reference when the user backs out.
 */
public class AddDefectTagActivity extends BaseActivity {
    public static AddDefectTagActivity instance = null;

    @Override
    protected void init() {
        instance = this;
        setToolBarTitle("添加缺陷");
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.check_activity_add_defect_tag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
