/*
 * Lets a logged-in user either set a first transaction password or change an existing one,
 * choosing the mode from whether the stored pay password is empty. onResume adjusts the labels and
 * hides the new-password row for the first-time case, and finishes the activity if nobody is
 * logged in. The submit handler validates the inputs for the current mode before calling
 * updatePayPassword, which sends an MD5 hash of the new password. On success the in-memory user
 * and its saved JSON copy in the "user" preferences are both updated.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.util.MD5;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;
import java.util.Map;

@ContentView(R.layout.activity_update_pay_password)
public class UpdatePayPasswordActivity extends Activity {
    @ViewInject(R.id.yanzheng_submit)
    private TextView yanzheng_submit;
    @ViewInject(R.id.edit_pay_password)
    private EditText edit_pay_password;
    @ViewInject(R.id.edit_pay_password_new)
    private EditText edit_pay_password_new;
    @ViewInject(R.id.qr_mima)
    private EditText qr_mima;
    @ViewInject(R.id.top_title)
    private TextView title;
    @ViewInject(R.id.old_mima)
    private TextView old_mima;
    @ViewInject(R.id.new_mima)
    private TextView new_mima;
    @ViewInject(R.id.lin_new_mima)
    private LinearLayout lin_new_mima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mode is decided again on every resume, so the labels follow the current value of the
        // stored pay password.
        if (Util.getUser() != null) {
            if (TextUtils.isEmpty(Util.getUser().getPayPassword())) {
                title.setText("完善交易密码");
                // In first-time mode the single password field acts as the new password, and the
                // separate new-password row is hidden.
                lin_new_mima.setVisibility(View.GONE);
                old_mima.setText("交易密码");
                edit_pay_password.setHint("请输入交易密码");
                yanzheng_submit.setText("完善交易密码");
            } else {
                title.setText("修改交易密码");
                lin_new_mima.setVisibility(View.VISIBLE);
                old_mima.setText("旧交易密码");
                edit_pay_password.setHint("请输入旧交易密码");
                yanzheng_submit.setText("修改交易密码");
            }
        } else {
            finish();
        }
    }

    @OnClick({R.id.top_back, R.id.yanzheng_submit})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.yanzheng_submit:
                // Depends on a logged-in user; onResume finishes the activity when there is none,
                // so this handler assumes Util.getUser() is non-null.
                if (TextUtils.isEmpty(Util.getUser().getPayPassword())) {
                    if (TextUtils.isEmpty(edit_pay_password.getText().toString().trim())) {
                        Util.Toast(UpdatePayPasswordActivity.this, "请输入交易密码");
                    } else {
                        if (TextUtils.isEmpty(qr_mima.getText().toString().trim())) {
                            Util.Toast(UpdatePayPasswordActivity.this, "请输入确认密码");
                        } else {
                            // Setting mode requires only the password and its confirmation to
                            // match; no old password exists to check.
                            if (!edit_pay_password.getText().toString().trim().equals(qr_mima.getText().toString().trim())) {
                                Util.Toast(UpdatePayPasswordActivity.this, "交易密码与确认密码不一致，请重新输入");
                            } else {
                                updatePayPassword(edit_pay_password.getText().toString().trim());
                            }
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(edit_pay_password.getText().toString().trim())) {
                        Util.Toast(UpdatePayPasswordActivity.this, "请输入旧交易密码");
                    } else {
                        if (TextUtils.isEmpty(edit_pay_password_new.getText().toString().trim())) {
                            Util.Toast(UpdatePayPasswordActivity.this, "请输入新交易密码");
                        } else {
                            if (TextUtils.isEmpty(qr_mima.getText().toString().trim())) {
                                Util.Toast(UpdatePayPasswordActivity.this, "请输入确认密码");
                            } else {
                                // The stored pay password is compared with the MD5 of the typed
                                // old password, which means the stored value must itself be the
                                // hash produced by MD5.Md5.
                                if (!Util.getUser().getPayPassword().equals(MD5.Md5(edit_pay_password.getText().toString().trim()))) {
                                    Util.Toast(UpdatePayPasswordActivity.this, "旧交易密码错误，请重新输入");
                                } else {
                                    // The mismatch between new and confirm is reported only after
                                    // the old password has passed.
                                    if (!edit_pay_password_new.getText().toString().trim().equals(qr_mima.getText().toString().trim())) {
                                        Util.Toast(UpdatePayPasswordActivity.this, "新密码与确认密码不一致，请重新输入");
                                    } else {
                                        // Only the new password is sent; the old one is checked
                                        // locally and never leaves the device.
                                        updatePayPassword(edit_pay_password_new.getText().toString().trim());
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    private void updatePayPassword(final String password) {
        // The server receives the MD5 hash, the same form that is stored locally after success.
        SendRequest.updatePayPassword(UpdatePayPasswordActivity.this, Util.getUser().getUserid(),
                MD5.Md5(password), new MyIAsynTask() {
                    @Override
                    public void updateUI(Map<String, String> map) {
                        if (map != null) {
                            if (Util.success(map)) {
                                // This check runs before setPayPassword below, so the message
                                // still reflects the mode the user started in: "完善成功" for a first
                                // setting and "修改成功" for a change.
                                if (TextUtils.isEmpty(Util.getUser().getPayPassword())) {
                                    Util.Toast(UpdatePayPasswordActivity.this, "完善成功");
                                } else {
                                    Util.Toast(UpdatePayPasswordActivity.this, "修改成功");
                                }
                                Util.getUser().setPayPassword(MD5.Md5(password));
                                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // The whole user object is saved again as JSON, so the cached
                                // profile on disk matches the in-memory one.
                                editor.putString("userMessage", JSONObject.toJSONString(Util.getUser()));
                                Date date = new Date();
                                // The save time is stored as epoch milliseconds in string form,
                                // alongside the user JSON.
                                editor.putString("time", date.getTime() + "");
                                editor.commit();
                            } else {
                                if (TextUtils.isEmpty(Util.getUser().getPayPassword())) {
                                    Util.Toast(UpdatePayPasswordActivity.this, "完善失败");
                                } else {
                                    Util.Toast(UpdatePayPasswordActivity.this, "修改失败");
                                }
                            }
                        } else {
                            Util.toastNetError(UpdatePayPasswordActivity.this);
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
