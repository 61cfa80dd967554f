/*
 * Settings screen: on creation it starts a version check, shows free and total external storage,
 * and binds a switch to the image-loading preference. The version response sets versionState and
 * the version field, and the version-check click reads both, so the click shows an update dialog
 * only after a response reporting a newer version. The switch writes its state both to the
 * "tupian" preferences file and to Util.loadingImageState. Logout clears the stored credentials,
 * and another handler clears a cache directory on external storage.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valrivio.common.utils.DataCleanManager;
import com.valrivio.uiparts.views.SwitchButton;
import com.galtevio.network.toshare.bean.Version;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.util.VersionCheck;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Map;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends Activity {

    @ViewInject(R.id.top_back)
    private ImageView top_back;
    @ViewInject(R.id.top_title)
    private TextView top_title;
    @ViewInject(R.id.lixian_address)
    private TextView lixian_address;
    @ViewInject(R.id.version_jg)
    private TextView version_jg;
    @ViewInject(R.id.lixin_switch)
    SwitchButton tupian_switch;

    @ViewInject(R.id.tuichu_login)
    private TextView tuichu_login;
    /**
     * 1 only after the server reports a version whose name is greater than the installed version
     * code; otherwise it stays 0.
     */
    private int versionState = 0;//是否有最新版本
    private Version version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Asynchronous: the status text and versionState stay unchanged until the response
        // arrives.
        check(this);
        top_title.setText("设置");

        // Free space comes first and total second, for example "12.3 GB/28.9 GB".
        lixian_address.setText(convertFileSize(getAvailaleSize()) + "/" + convertFileSize(getAllSize()));

        // A state of 0 means unchecked and any other value means checked; this is set before the
        // listener is attached, so the initial state is not written back to preferences.
        if (Util.loadingImageState == 0) {
            tupian_switch.setChecked(false);
        } else {
            tupian_switch.setChecked(true);
        }

        tupian_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//切换图片
                if (isChecked) {
                    // The preference and the static Util.loadingImageState are updated together,
                    // so the current session and later launches agree.
                    SharedPreferences qingxidu = getActivity().getSharedPreferences("tupian", MODE_PRIVATE);
                    SharedPreferences.Editor editor = qingxidu.edit();
                    editor.putInt("tupian", 1);
                    editor.commit();
                    Util.loadingImageState = 1;
                } else {
                    SharedPreferences qingxidu = getActivity().getSharedPreferences("tupian", MODE_PRIVATE);
                    SharedPreferences.Editor editor = qingxidu.edit();
                    editor.putInt("tupian", 0);
                    editor.commit();
                    Util.loadingImageState = 0;
                }
            }
        });
    }

    /**
     * Returns this activity so that code inside anonymous listeners can reach the Context without
     * qualifying this.
     */
    public Context getActivity() {
        return SettingActivity.this;
    }

    @OnClick({R.id.tuichu_login, R.id.top_back, R.id.version_check, R.id.about})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.tuichu_login:
                //清除密码
                Util.setUser(null);
                SharedPreferences sp1 = getActivity().getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp1.edit();
                editor1.putString("username", null);
                editor1.putString("password", null);
                editor1.putString("userMessage", null);
                editor1.putString("time", null);
                editor1.commit();
                Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.version_check:
                // Does nothing while versionState is 0, including when the check has not yet
                // returned or failed; version is non-null whenever this branch runs.
                if (versionState == 1)
                    VersionCheck.showNewVersion(getActivity(), "版本：" + version.getCode() + "\n" + version.getMessage(), version.getUrl());
                break;
        }
    }

    @OnClick(R.id.mSettingsClear)
    public void clearCache(View view) {
        // Clears application data together with a cache folder under external storage, then
        // confirms with a toast.
        DataCleanManager.cleanApplicationData(getActivity(), Environment.getExternalStorageDirectory() + "/cashmere/Cache");
        Toast.makeText(getActivity(), "清除缓存完毕！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats total and then available space using the platform Formatter, the opposite order from
     * the text built in onCreate.
     */
    private String getMemoryInfo() {

        File path = Environment.getExternalStorageDirectory();

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        String totalMemory = Formatter.formatFileSize(getActivity(), totalBlocks * blockSize);
        String availableMemory = Formatter.formatFileSize(getActivity(), availableBlocks * blockSize);

        return totalMemory + "/" + availableMemory;
    }

    /**
     * 转换文件大小
     */
    public static String convertFileSize(long fileSize) {
        // Uses 1024-based units and picks the largest one that fits: 500 gives "500 B", 1536 gives
        // "1.5 KB", and 150 MiB gives "150 MB" because values above 100 drop the decimal.
        String retSize = "";
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (fileSize >= gb) {
            retSize = String.format("%.1f GB", (float) fileSize / gb);

        } else if (fileSize >= mb) {
            float f = (float) fileSize / mb;
            retSize = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (fileSize >= kb) {
            float f = (float) fileSize / kb;
            retSize = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            retSize = String.format("%d B", fileSize);
        return retSize;
    }

    /**
     * 获取SD卡可用大小(long)
     */
    public long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are held in long variables before the multiplication, so the product is
        // computed in long arithmetic.
        return availableBlocks * blockSize;
    }

    /**
     * 获取SD卡总大小(long)
     */
    public long getAllSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public void check(final Context context) {
        SendRequest.getNewVersions(context, new MyIAsynTask() {

            @Override
            public void updateUI(Map<String, String> map) {
                if (map != null) {
                    if (Util.success(map)) {
                        version = JSONObject.parseObject(map.get("list"), Version.class);
                        // The version name must parse as a decimal integer; if it does not,
                        // parseInt throws and the status text is left unchanged.
                        if (Integer.parseInt(version.getName()) > VersionCheck.getVersionCode(context)) {
                            version_jg.setText("有更新");
                            versionState = 1;
                        } else {
                            versionState = 0;
                            version_jg.setText("已是最新版");
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void error(Throwable throwable) {
            }
        });
    }


}
