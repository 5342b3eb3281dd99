/*
 * Lists the defect items that can be added for one photo area, in a vertical RecyclerView. init
 * injects photoArea through ARouter, reads two serializable defect beans from the intent extras,
 * and hands all three to DefectTagItemAdapter. While the screen is alive, a static reference to it
 * is kept so that a later screen can close it.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Param;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.BaseActivity;
import com.velvimex.cypcloudcheck.checks.adapter.DefectTagItemAdapter;
import com.velvimex.cypcloudcheck.checks.bean.CloudAddDefectDataBean;

/**
 * 添加缺陷项
 */
@Route(path = "/cloudcheck/add_defect_item")
public class DefectItemActivity extends BaseActivity {

    @BindView(R.id.mDefectItemLV)
    RecyclerView mDefectItemLV;

    private DefectTagItemAdapter mItemAdapter;

    /**
     * 传递过来的缺陷信息
     */
    @Param
    CloudAddDefectDataBean.DataBean mDefectInfo;

    @Autowired
    String photoArea;

    /**
     * Only one screen is tracked here, so opening a second instance overwrites the reference to
     * the first.
     */
    public static DefectItemActivity instance = null;   // 待销毁的activity

    @Param
    CloudAddDefectDataBean.DataBean mDataBean;

    @Override
    protected void init() {

        ARouter.getInstance().inject(this);
        // This static reference lets DefectItemValueActivity finish this screen once a defect is
        // confirmed. That screen then clears it, or onDestroy does when the user backs out.
        instance = this;

        Bundle extras = getIntent().getExtras();
        // getExtras is used without a null check, so this screen must be started with extras. A
        // missing key leaves the matching bean null.
        mDataBean = (CloudAddDefectDataBean.DataBean) extras.getSerializable("mDataBean");

        mDefectInfo = (CloudAddDefectDataBean.DataBean) extras.getSerializable("defectInfo");

        setToolBarTitle(getString(R.string.check_defect_item));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mDefectItemLV.setLayoutManager(linearLayoutManager);
        // The @Param beans are filled by the getSerializable calls above, not by the ARouter
        // injector, which only sets photoArea.
        mItemAdapter = new DefectTagItemAdapter(this, photoArea, mDefectInfo, mDataBean);
        mDefectItemLV.setAdapter(mItemAdapter);
    }


    @Override
    protected int bindLayoutID() {
        return R.layout.check_activity_defect_item;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only while it still points to this screen, so a newer instance that
        // registered in the meantime is not wiped.
        if (instance == this) {
            instance = null;
        }
    }

}
