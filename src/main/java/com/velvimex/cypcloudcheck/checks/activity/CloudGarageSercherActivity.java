/*
 * Hosts a search screen for garage records. It places a CloudGarageFragment with type 0 into the
 * content frame. When Enter is released in the search box, it checks the trimmed text and asks
 * that same fragment to load results for it. statuEdit pushes the header below the status bar. The
 * delete icon clears the box, and the cancel text hides the keyboard and closes the screen. The
 * fragment field is set in initView and then used by the key listener, so searches depend on
 * initView having run first.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.BaseActivity;
import com.velvimex.cypcloudcheck.basecomponents.utils.SystemUtils;
import com.velvimex.cypcloudcheck.checks.fragment.CloudGarageFragment;

/**
 * This route path lets other screens open this one through ARouter navigation by string rather
 * than by class reference.
 */
@Route(path = "/archives/cloud_garage_seacher")
public class CloudGarageSercherActivity extends BaseActivity {

    @BindView(R.id.ll_garage_research)
    RelativeLayout llGarageResearch;
    @BindView(R.id.iv_title_seacher)
    ImageView ivTitleSeacher;
    @BindView(R.id.et_title_seacher)
    EditText etTitleSeacher;
    @BindView(R.id.iv_title_delete)
    ImageView ivTitleDelete;
    @BindView(R.id.seacher_garage_cancel)
    TextView seacherGarageCancel;
    @BindView(R.id.fl_seacher_garage_content)
    FrameLayout flSeacherGarageContent;

    /**
     * This is the fragment that shows the results. The key listener calls requestSeacherDate on
     * this instance, so it must be the one committed into the content frame.
     */
    private CloudGarageFragment fragment;
    String querryStr;

    @BindView(R.id.header)
    RelativeLayout header;

    @Override
    protected void init() {
        this.initView();
        this.initDate();
    }

    @Override
    protected void statuEdit() {
        //标题栏下移到状态栏高度之下
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SystemUtils.dip2Px(CloudGarageSercherActivity.this, 50));
        // The top margin from calculheight keeps the 50dp header below the status bar instead of
        // under it.
        params.setMargins(0, calculheight(), 0, 0);
        header.setLayoutParams(params);
    }

    private void initView() {
        this.setToolBarVisible(false);
        //加载相应的fragment
        fragment = new CloudGarageFragment();
        Bundle bundle = new Bundle();
        // The same type 0 is passed as the fragment argument here and as the first argument of
        // every search request below.
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);
        // replace removes any fragment already in the frame before adding this one, so the frame
        // holds a single results fragment.
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.fl_seacher_garage_content, fragment)
                .commit();

        //回车键抬起时按输入内容搜索，少于六位字符时提示
        etTitleSeacher.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // onKey is called for both key-down and key-up, so filtering on ACTION_UP makes
                // one Enter press run the search once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    SystemUtils.hidesoftkey(CloudGarageSercherActivity.this, etTitleSeacher);
                    // The text is trimmed first, so a query of only spaces counts as empty and
                    // surrounding spaces don't count toward the length. For example, "  abc123 "
                    // becomes "abc123", which has length 6 and passes.
                    querryStr = etTitleSeacher.getText().toString().trim();
                    int length = querryStr.length();
                    if (querryStr == null || querryStr.equals("") || querryStr.trim().equals("")) {
                        Toast.makeText(CloudGarageSercherActivity.this, "搜索的內容為空", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    // Queries of 1 to 5 characters are rejected with a toast, and exactly 6
                    // characters is accepted.
                    if (length < 6) {
                        Toast.makeText(CloudGarageSercherActivity.this, "请输入超过六位字符", Toast.LENGTH_LONG).show();
                        return false;
                    } else {
                        // Returning true marks Enter as consumed once the search is sent. The
                        // false returns let the EditText handle the key normally.
                        fragment.requestSeacherDate(0, querryStr);
                        return true;
                    }

                }
                return false;
            }
        });

        //取消按钮  按了回到上级界面
        seacherGarageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hidesoftkey(CloudGarageSercherActivity.this, etTitleSeacher);
                finish();
            }
        });
        //删除按钮 一键删除输入的内容
        ivTitleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text does not call the fragment, so no new search is sent until
                // Enter is released again.
                etTitleSeacher.getText().clear();
            }
        });
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.cloud_garage_seacher;
    }

    private void initDate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to the inflated layout. The listeners set in initView
        // dereference these fields.
        ButterKnife.bind(this);
    }

}
