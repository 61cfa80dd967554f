/*
 * Shows one activity's details, its sign-up state and a paged comment list, for the id passed in
 * the "id" extra. onCreate sends two requests: the details reply fills newsObj and calls init, and
 * the comments reply fills the CommentAdapter. init sets the image and text, then picks which
 * footer to show by comparing the current time with the sign-up and activity end times. Signing up
 * and commenting both check Util.getUser first and ask UserLogin to log in when there is no user.
 * After a successful comment the list reloads from page 1; after a successful sign-up the local
 * count goes up by one and init redraws the view.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.Comments;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.adapter.CommentAdapter;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_activity_message)
public class ActivityMessageActivity extends Activity implements DragListView.IDragListViewListener {

	@ViewInject(R.id.top_title)
	private TextView title;
    @ViewInject(R.id.mCampaigndetailImageView)
    private AdvancedImageView mCampaigndetailImageView;
    @ViewInject(R.id.mCampaigndetailInfoTitleTextView)
    private TextView mCampaigndetailInfoTitleTextView;
    @ViewInject(R.id.mCampaigndetailTimeTextView)
    private TextView mCampaigndetailTimeTextView;
    @ViewInject(R.id.mCampaigndetailAddressTextView)
    private TextView mCampaigndetailAddressTextView;
    @ViewInject(R.id.mLoadingIconLayout)
    private RelativeLayout mLoadingIconLayout;
    @ViewInject(R.id.mCampaigndetailMaxTextView)
    private TextView mCampaigndetailMaxTextView;
    @ViewInject(R.id.mCampaigndetailSignUpSumTextView)
    private TextView mCampaigndetailSignUpSumTextView;
    @ViewInject(R.id.mCampaigndetailDoingLayout)
    private RelativeLayout mCampaigndetailDoingLayout;
    @ViewInject(R.id.mCampaigndetailFinishBtn)
    private Button mCampaigndetailFinishBtn;
    @ViewInject(R.id.mCampaigndetailSignUpBtn)
    private Button mCampaigndetailSignUpBtn;
    @ViewInject(R.id.mCampaigndetailSummaryTextView)
    private TextView mCampaigndetailSummaryTextView;
	@ViewInject(R.id.mListView)
	private DragListView dragListView;
	@ViewInject(R.id.comment_edit)
	private EditText comment_edit;
	
	/**
	 * Kept as the string from the intent; addComment parses it to an int, while the other requests
	 * send it as it is.
	 */
	private String newsid;
	private int nowpage = 1;
	private int pagesize = 15;
	/**
	 * Null until the details reply arrives; init, addClickByActivity and the summary click all
	 * read it.
	 */
	private News newsObj;
	/**
	 * Starts login when a signed-out user taps sign-up or send.
	 */
	private UserLogin userLogin;
	private CommentAdapter commentAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("活动详情");
		userLogin = new UserLogin(this);
		newsid = getIntent().getStringExtra("id");
		// Both requests are sent from onCreate without waiting on each other, and the shared
		// loading layout is hidden by whichever onFinish runs first.
		getActivityMessage();
		commentAdapter = new CommentAdapter(this);
        mLoadingIconLayout.setVisibility(View.VISIBLE);
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		dragListView.setListener(this);
		dragListView.setAdapter(commentAdapter);
		getNewsCommentsBuNewsId();
	}

	@OnClick({ R.id.top_back,R.id.send_comment,R.id.mCampaigndetailSignUpBtn,R.id.mCampaigndetailSummaryLayout })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.mCampaigndetailSummaryLayout:
			Intent intent = new Intent(this, ActivityMessageDitalActivity.class);
			intent.putExtra("news", JSONObject.toJSONString(newsObj));
			startActivity(intent);
			break;
		case R.id.mCampaigndetailSignUpBtn://我要报名 
			// Only the button label tells whether sign-up is open: baoming sets either the sign-up
			// text or the signed-up text, and a tap on any other label does nothing.
			if (mCampaigndetailSignUpBtn.getText().toString().equals("我要报名")) {
				if (Util.getUser() == null) {
					userLogin.login();
				}else {
					// The dialog is hidden in addClickByActivity's onFinish.
					LoadingProgress.showProgressDialog(ActivityMessageActivity.this, "报名中……");
					addClickByActivity();
				}
			}
			
			break;
		case R.id.send_comment://发送评论
			if (Util.getUser() == null) {
				userLogin.login();
			}else {
				// Input made only of whitespace counts as empty, and the trimmed text is what
				// addComment sends.
				if (TextUtils.isEmpty(comment_edit.getText().toString().trim())) {
					Util.Toast(this, "请输入评论内容");
				}else {
					LoadingProgress.showProgressDialog(ActivityMessageActivity.this, "评论中……");
					addComment();
				}
			}
			break;
		}
	}
    
    /**
     * Throws when either time string does not parse in the expected pattern. Both callers catch
     * the exception and print it, leaving whatever text was already set on screen.
     */
    private void init() throws Exception {
   	 List<Picture> pictures = newsObj.getPictures();
		String purl="";
		if (pictures!=null&&pictures.size()>0) {
			// Sorting by pictureid in place makes the picture with the smallest id the header
			// image; with no pictures, only the image base URL is loaded.
			Collections.sort(pictures, new Comparator<Picture>() {
				@Override
				public int compare(Picture picture, Picture picture2) {
					return picture.getPictureid().compareTo(picture2.getPictureid());
				}
			});
			purl =Web.imageUrl+pictures.get(0).getPurl();
		}else {
			purl =Web.imageUrl;
		}

        Util.ImageLoadler(mCampaigndetailImageView, purl, Util.getDisplayImageOptions());
        mCampaigndetailInfoTitleTextView.setText(newsObj.getNewsName());
        mCampaigndetailTimeTextView.setText(newsObj.getStartTime()+"-"+newsObj.getEndTime());
        mCampaigndetailAddressTextView.setText(newsObj.getAddress());
       mCampaigndetailSummaryTextView.setText(newsObj.getTextContent());
        Date date = new Date();
        // Both end times must match this pattern, including seconds, or parse throws out of init.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date bmdate = sd.parse(newsObj.getSignEndTime());//报名结束时间，
        Date acdate = sd.parse(newsObj.getEndTime());//活动结束时间
   	 // Checked in order: past the activity end shows the ended button; otherwise, past the sign-up
   	 // end shows the closed button; otherwise the sign-up area is shown. For example, a time after
   	 // the sign-up end but before the activity end gives the closed label.
   	 if (date.getTime()>acdate.getTime()) {
   		 mCampaigndetailDoingLayout.setVisibility(View.GONE);
            mCampaigndetailFinishBtn.setVisibility(View.VISIBLE);
            mCampaigndetailFinishBtn.setText("活动已结束");
		}else if (date.getTime()>bmdate.getTime()) {
   		 mCampaigndetailDoingLayout.setVisibility(View.GONE);
            mCampaigndetailFinishBtn.setVisibility(View.VISIBLE);
            mCampaigndetailFinishBtn.setText("报名已截止");
		}else {
   		 mCampaigndetailDoingLayout.setVisibility(View.VISIBLE);
            mCampaigndetailFinishBtn.setVisibility(View.GONE);
            // The limit comes from getSignUpCount; an empty current count shows the
            // nobody-signed-up text instead of a number.
            mCampaigndetailMaxTextView.setText("限"+newsObj.getSignUpCount()+"人");
                 if (TextUtils.isEmpty(newsObj.getNowSginCount())) {
					mCampaigndetailSignUpSumTextView.setText("尚未有人报名");
				}else {
					mCampaigndetailSignUpSumTextView.setText("已经有"+newsObj.getNowSginCount()+"人报名");
				}
            // The signed-up check runs only while sign-up is open and a user is logged in; in
            // every other case the button label is not changed here.
            if (Util.getUser()!=null) {
            	getClickNewsByUserId();
			}
		}

    }
    //获取活动详情
	public void getActivityMessage(){
		SendRequest.getNewsMessage(ActivityMessageActivity.this, newsid, new MyIAsynTask() {

			@Override
			public void updateUI(Map<String, String> map) {
				// A null map means the request itself failed; a map without success carries a
				// server message under "msg".
				if (map!=null) {
					if (Util.success(map)) {
						// Here the "list" entry holds a single JSON object, not an array.
						newsObj = JSONObject.parseObject(map.get("list"), News.class);
						try {
							init();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						Util.Toast(ActivityMessageActivity.this, map.get("msg"));
					}
				}else {
					Util.toastNetError(ActivityMessageActivity.this);
				}
				
			}

			@Override
			public void onFinish() {
		        mLoadingIconLayout.setVisibility(View.GONE);
		        
			}

			@Override
			public void error(Throwable ex) {
				
			}
		});
    }
	
	//true：已经报名  false：未报名
		private void baoming(boolean tag){
			// Besides setting the color, this label is what the sign-up click compares against, so
			// a tap from a user who has already signed up is ignored.
			if (tag) {
				mCampaigndetailSignUpBtn.setText("已报名");
				mCampaigndetailSignUpBtn.setBackgroundColor(getResources().getColor(R.color.register_hint_text));
			}else {
				mCampaigndetailSignUpBtn.setText("我要报名");
				mCampaigndetailSignUpBtn.setBackgroundColor(getResources().getColor(R.color.new_bottom_zi2));
			}
		}
    //查询此活动是否用户参加
	public void getClickNewsByUserId(){
		
		// Reads Util.getUser().getUserid() directly, so a user must be logged in; init checks
		// getUser before calling, and addClickByActivity runs only after the click handler has
		// found a user.
		SendRequest.getClickNewsByUserId(ActivityMessageActivity.this,newsid, Util.getUser().getUserid()+"", new MyIAsynTask() {

			@Override
			public void updateUI(Map<String, String> map) {
				if (map!=null) {
					// Any non-success reply, or a failed request, is shown as not signed up.
					if (Util.success(map)) {
						baoming(true);
					}else {
						baoming(false);
					}
				}else {
					baoming(false);
				}
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void error(Throwable ex) {
				
			}
		});
	}
	 /**
     * 获取活动的评论
     */
    public void getNewsCommentsBuNewsId() {
		// Sends the current nowpage; onRefresh, onLoadMore and addComment set it before calling.
		SendRequest.getNewsCommentsBuNewsId(ActivityMessageActivity.this, newsid, nowpage, pagesize,new MyIAsynTask() {

			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						List<Comments> comments = JSONArray.parseArray(map.get("list"), Comments.class);
						// Each successful reply's list is handed to setList on the current
						// adapter.
						commentAdapter.setList(comments);
					}else {
						Util.Toast(ActivityMessageActivity.this, map.get("msg"));
					}
				}else {
					Util.toastNetError(ActivityMessageActivity.this);
				}
				
			}

			@Override
			public void onFinish() {
				// Ends both pull states and hides the loading layout, whatever the outcome.
				dragListView.stopLoadMore();
				dragListView.stopRefresh();
		            mLoadingIconLayout.setVisibility(View.GONE);
		            
			}

			@Override
			public void error(Throwable ex) {
				
			}
		});
	
    }
	@Override
	public void onRefresh() {
		nowpage = 1;
		// A fresh adapter drops the shown comments before page 1 is fetched again.
		commentAdapter = new CommentAdapter(this);
		dragListView.setAdapter(commentAdapter);
		getNewsCommentsBuNewsId();
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent.
		nowpage++;
		getNewsCommentsBuNewsId();
	}
	//发表评论
	public void addComment() {
		
		// Integer.parseInt throws NumberFormatException if newsid is not a decimal integer.
		SendRequest.addComment(ActivityMessageActivity.this, Integer.parseInt(newsid), comment_edit.getText().toString().trim(), Util.getUser().getUserid(), new MyIAsynTask() {

			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						Util.Toast(ActivityMessageActivity.this, "评论成功");
						comment_edit.setText("");
						// On success the comment box is cleared and the list is rebuilt from page
						// 1, so the reloaded first page replaces what was shown.
						commentAdapter = new CommentAdapter(ActivityMessageActivity.this);
						nowpage = 1;
						dragListView.setAdapter(commentAdapter);
						getNewsCommentsBuNewsId();
					}else {
						Util.Toast(ActivityMessageActivity.this, map.get("msg"));
					}
				}else {
					Util.toastNetError(ActivityMessageActivity.this);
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

	/**
	 * The count sent is one more than the current sign-up count; for example, an empty count gives
	 * 1 and 7 gives 8. The fixed "2" and the current time in yyyy-MM-dd HH:mm:ss form are sent
	 * with it.
	 */
	public void addClickByActivity() {
		String count;
		if (TextUtils.isEmpty(newsObj.getNowSginCount())) {
			count = "1";
		}else {
			count = (Integer.parseInt(newsObj.getNowSginCount())+1)+"";
		}
		SendRequest.addClickByActivity(ActivityMessageActivity.this,count, newsid, Util.getUser().getUserid()+"", Util.getTime("yyyy-MM-dd HH:mm:ss"), "2", new MyIAsynTask() {

			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						Util.Toast(ActivityMessageActivity.this, "报名成功");
						// Fetches the signed-up state again and repeats the same plus-one count
						// locally, so init redraws the sign-up total without reloading the
						// details.
						getClickNewsByUserId();
						String count;
						if (TextUtils.isEmpty(newsObj.getNowSginCount())) {
							count = "1";
						}else {
							count = (Integer.parseInt(newsObj.getNowSginCount())+1)+"";
						}
						newsObj.setNowSginCount(count);
						try {
							init();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						Util.Toast(ActivityMessageActivity.this, map.get("msg"));
					}
				}else {
					Util.toastNetError(ActivityMessageActivity.this);
				}
				
			}

			@Override
			public void onFinish() {
				// Hides the dialog opened by the sign-up click.
				LoadingProgress.hideProgressDialog();
			}

			@Override
			public void error(Throwable ex) {
				
			}
		});
	
    }
    
    
}
