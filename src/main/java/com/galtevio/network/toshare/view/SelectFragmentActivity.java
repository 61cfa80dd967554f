/*
 * Hosts the region picker. onCreate empties the static FragmentFactory.fragments collection and
 * shows the province level as the first fragment. Whichever level last called setSelectedFragment
 * gets the back key first. The default back behaviour runs only when no level is registered or
 * that level returns false.
 */
package com.galtevio.network.toshare.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galtevio.network.toshare.util.BackHandledInterface;
import com.galtevio.network.toshare.util.BaseFragment;
import com.galtevio.network.toshare.util.FragmentFactory;

/**
 * 选择地区的宿主：先显示省级，逐级进入市、区；所选地区以结果码120（name、id）返回给调用者。
 */
public class SelectFragmentActivity extends FragmentActivity implements BackHandledInterface {

    private BaseFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_fragment);
        // The collection is static and outlives this activity, so it is emptied before the
        // province level is created.
        FragmentFactory.fragments.clear();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_fragment, FragmentFactory.createFrament(FragmentFactory.select_pro, "", ""))
                .commit();
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // 当前级不处理时，退回上一级；已是第一级则关闭
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
