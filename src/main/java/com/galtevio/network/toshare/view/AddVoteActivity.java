/*
 * Builds a vote post from a title, an optional description, start and end times, single, double or
 * multiple choice, an anonymous flag and at least two option lines, then checks them and sends one
 * News JSON through SendRequest.addAppNews. Option rows are plain EditTexts added to and removed
 * from the listview layout, and on submit the non-blank ones become VoteItem entries. Times are
 * picked in a dialog of five wheels and kept as yyyy-MM-dd HH:mm text, which the defaults, the
 * dialog and the submit check all rely on.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.StringWheelAdapter;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Newsclassification;
import com.galtevio.network.toshare.bean.VoteItem;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenriro.custom.ui.library.view.CustomPopupSelectString;
import com.zenriro.custom.ui.library.view.CustomCallBcak;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 发起投票：投票是分类 8 的信息，textContent 是选项（VoteItem）的 JSON，oppose 是单选 1、双选 2、多选 3，
 * interfralState 记名 0、匿名 1，signStartTime、signEndTime 是投票时间（与 VoteMessageActivity 读的一致）。
 */
@ContentView(R.layout.activity_add_vote)
public class AddVoteActivity extends Activity {

	/**
	 * The position plus one gives oppose, so position 0 is 1 and position 2 is 3.
	 */
	private static final String[] VOTE_TYPES = new String[] { "单选", "双选", "多选" };

	@ViewInject(R.id.top_title)
	private TextView top_title;
	@ViewInject(R.id.vote_title)
	private EditText vote_title;
	@ViewInject(R.id.start_time)
	private TextView start_time;
	@ViewInject(R.id.end_time)
	private TextView end_time;
	@ViewInject(R.id.vote_type)
	private TextView vote_type;
	// 匿名投票
	@ViewInject(R.id.mSettingsNoPictureMode)
	private CheckBox anonymous;
	// 选项输入框
	@ViewInject(R.id.listview)
	private LinearLayout listview;
	@ViewInject(R.id.vote_message)
	private EditText vote_message;

	// 1单选，2双选，3多选
	private int oppose = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any injected field is used; it also sets the layout from @ContentView
		// and binds the @OnClick method.
		ViewUtils.inject(this);
		top_title.setText("发起投票");
		Calendar calendar = Calendar.getInstance();
		// Start defaults to now and end to the same minute seven days later, both in the text
		// format that showSelectTime parses back.
		start_time.setText(format(calendar));
		// 默认投票一周
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		end_time.setText(format(calendar));
		// Two empty rows start the form at the minimum that removal keeps and that submit
		// requires.
		addItem();
		addItem();
	}

	@OnClick({ R.id.top_back, R.id.start_time, R.id.end_time, R.id.vote_type, R.id.add_xianxiang,
			R.id.jian_xianxiang, R.id.to_submit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.start_time:
		case R.id.end_time:
			showSelectTime((TextView) v);
			break;
		case R.id.vote_type:
			CustomPopupSelectString.showProgressDialog(this, VOTE_TYPES, new CustomCallBcak() {
				@Override
				public void customCallBack(Map<String, Object> map) {
					// position is zero-based, so picking the third entry sets oppose to 3.
					oppose = (Integer) map.get("position") + 1;
					vote_type.setText(map.get("name").toString());
				}

				@Override
				public void customCallBack() {
				}
			}, vote_type, 1, vote_type.getText().toString(), "投票方式", 1);
			break;
		case R.id.add_xianxiang:
			addItem();
			break;
		case R.id.jian_xianxiang:
			// 至少保留两个选项
			if (listview.getChildCount() > 2) {
				// Always removes the last row, so text typed in earlier rows stays.
				listview.removeViewAt(listview.getChildCount() - 1);
			}
			break;
		case R.id.to_submit:
			// Blank rows are skipped, not rejected, so five rows with two filled in still pass the
			// two-option check.
			List<VoteItem> voteItems = new ArrayList<VoteItem>();
			for (int i = 0; i < listview.getChildCount(); i++) {
				String name = ((EditText) listview.getChildAt(i)).getText().toString().trim();
				if (!Util.isNull(name)) {
					VoteItem voteItem = new VoteItem();
					voteItem.setName(name);
					voteItems.add(voteItem);
				}
			}
			if (Util.isNull(vote_title.getText().toString())) {
				Util.Toast(this, "请输入投票标题");
			} else if (voteItems.size() < 2) {
				Util.Toast(this, "请至少填写两个选项");
			} else if (end_time.getText().toString().compareTo(start_time.getText().toString()) <= 0) {
				Util.Toast(this, "结束时间要晚于开始时间");
			} else {
				// The progress dialog is hidden in onFinish of the request callback.
				LoadingProgress.showProgressDialog(this, "发布中……");
				addAppNews(voteItems);
			}
			break;
		}
	}

	private void addItem() {
		EditText item = new EditText(this);
		// The hint numbers the new row one past the current count, so the third row reads option
		// 3.
		item.setHint("选项" + (listview.getChildCount() + 1));
		item.setTextSize(15);
		listview.addView(item);
	}

	private void addAppNews(List<VoteItem> voteItems) {
		News news = new News();
		news.setNewsName(vote_title.getText().toString().trim());
		news.setNewsContent(vote_message.getText().toString().trim());
		// The options go in as JSON text; each VoteItem here carries only its name.
		news.setTextContent(JSONObject.toJSONString(voteItems));
		news.setOppose(oppose);
		// Checked means anonymous and sends 1; unchecked sends 0.
		news.setInterfralState(anonymous.isChecked() ? 1 : 0);
		news.setSignStartTime(start_time.getText().toString());
		news.setSignEndTime(end_time.getText().toString());
		Newsclassification newsclassification = new Newsclassification();
		newsclassification.setNcid(8);
		news.setNewsclassification(newsclassification);
		news.setUserTable(Util.getUser());
		// The empty string takes the place of the joined picture urls that PostMessageActivity
		// sends, as a vote has no pictures.
		SendRequest.addAppNews(this, JSONObject.toJSONString(news), "", new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						Util.Toast(AddVoteActivity.this, "发布成功");
						// finish runs only on success, so a server rejection leaves the form
						// filled for another try.
						finish();
					} else {
						Util.Toast(AddVoteActivity.this, map.get("msg"));
					}
				} else {
					Util.toastNetError(AddVoteActivity.this);
				}
			}

			@Override
			public void onFinish() {
				LoadingProgress.hideProgressDialog();
			}

			@Override
			public void error(Throwable ex) {
			}
		});
	}

	private static String format(Calendar calendar) {
		// %< reuses the previous argument, so one Calendar fills all five fields, each
		// zero-padded, as in 09:07.
		return String.format("%tY-%<tm-%<td %<tH:%<tM", calendar);
	}

	/**
	 * 选择时间（年月日时分），确定后写回 textView
	 */
	private void showSelectTime(final TextView textView) {
		LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_select_time, null);
		final Dialog dialog = new Dialog(this, com.zenriro.upload.library.R.style.CustomDialogStyle);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is four fifths of the screen width, set on the window after show.
		params.width = Util.getWidth(this) * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(inflate);
		// 从文字里的时间开始
		Calendar now = Calendar.getInstance();
		// Parses with the same pattern that format writes, so the wheels open at the time already
		// shown.
		now.setTimeInMillis(Util.getMillisecondByTime(textView.getText().toString(), "yyyy-MM-dd HH:mm"));
		// The year wheel covers this year and the next two; index 0 is firstYear, which the
		// confirm handler adds back.
		final int firstYear = Calendar.getInstance().get(Calendar.YEAR);
		final WheelView year = wheel(inflate, R.id.year, firstYear, firstYear + 2, now.get(Calendar.YEAR));
		final WheelView month = wheel(inflate, R.id.month, 1, 12, now.get(Calendar.MONTH) + 1);
		final WheelView day = wheel(inflate, R.id.day, 1, 31, now.get(Calendar.DAY_OF_MONTH));
		final WheelView hour = wheel(inflate, R.id.hour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
		final WheelView minute = wheel(inflate, R.id.minute, 0, 59, now.get(Calendar.MINUTE));
		inflate.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// clear zeroes seconds and milliseconds, so the result holds only the chosen
				// minute.
				calendar.clear();
				// The month wheel shows 1 to 12 but its index runs 0 to 11, which is Calendar's
				// zero-based month. Day 1 is set first, so getActualMaximum sees the chosen month;
				// for example, 31 picked in a 30-day month is index 30 plus 1, clamped to 30.
				calendar.set(firstYear + year.getCurrentItem(), month.getCurrentItem(), 1,
						hour.getCurrentItem(), minute.getCurrentItem());
				// 超过当月天数的取当月最后一天
				calendar.set(Calendar.DAY_OF_MONTH,
						Math.min(day.getCurrentItem() + 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
				textView.setText(format(calendar));
				dialog.dismiss();
			}
		});
		inflate.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private WheelView wheel(View parent, int id, int from, int to, int current) {
		List<String> items = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			// Values below 10 get a leading zero to match the two-digit fields that format writes.
			items.add(i < 10 ? "0" + i : "" + i);
		}
		WheelView wheelView = (WheelView) parent.findViewById(id);
		wheelView.setViewAdapter(new StringWheelAdapter(this, items));
		wheelView.setCyclic(false);
		wheelView.setVisibleItems(5);
		// Turns a value into an index by subtracting from; hour 9 on a wheel from 0 is index 9,
		// and firstYear plus 1 is index 1.
		wheelView.setCurrentItem(current - from);
		return wheelView;
	}
}
