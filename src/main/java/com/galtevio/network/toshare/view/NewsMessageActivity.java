/*
 * Shows the detail of one news item whose id arrives as the "newsid" intent extra. On every resume
 * it fetches the item and, for a logged-in user, whether that user has collected it.
 * getNewsMessage parses the reply into newsObj, and init() then fills the header, the image
 * carousel, the share fields and the rows of the detail list. The click handler reads state set by
 * those callbacks: newsObj to chat with the author, collectId to toggle the collection, and the
 * mShare fields for the share window. A non-empty collectId is what marks the item as collected.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselClickListener;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselSwitchListener;
import com.valrivio.common.utils.DateParse;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.view.VoteMessageActivity.NewsMessageBean;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.ui.AdvancedImageCarousel;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.SelectCallBcak;
import com.galtevio.network.toshare.util.ShareControl;
import com.galtevio.network.toshare.util.SharePopWindow;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.JsonUtil;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.zenriro.base.library.inter.BaseVerifyCallBack;
import com.zenriro.base.library.utility.BaseUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_news_message)
public class NewsMessageActivity extends Activity {

	@ViewInject(R.id.top_title)
	private TextView top_title;

	@ViewInject(R.id.top_right)
	private TextView top_right;

	@ViewInject(R.id.mLoadingIconLayout)
	private RelativeLayout mLoadingIconLayout;

	@ViewInject(R.id.imagecarousel)
	private AdvancedImageCarousel mImageCarousel;

	@ViewInject(R.id.news_title)
	private TextView news_title;

	@ViewInject(R.id.add_time)
	private TextView news_time;

	@ViewInject(R.id.read_count)
	private TextView read_count;

	@ViewInject(R.id.share_count)
	private TextView share_count;

	@ViewInject(R.id.listview)
	private ListView listview;

	@ViewInject(R.id.comment_list)
	private TextView comment_list;

	@ViewInject(R.id.news_collect)
	private ImageView news_collect;

	@ViewInject(R.id.user_logo)
	private AdvancedImageView user_logo;

	@ViewInject(R.id.user_name)
	private TextView user_name;

	/**
	 * Null until the first successful getNewsMessage reply; the top_right branch of onclick checks
	 * this before reading the author.
	 */
	private News newsObj;

	/**
	 * Every request uses this id; checkUserCollectNews runs it through Integer.parseInt, so it
	 * must hold a numeric string there.
	 */
	private String newsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before the carousel and title setup below, which dereference injected fields.
		ViewUtils.inject(this);

		mImageCarousel.setDefaultImage(R.drawable.default_thumbnail_photoalbum);
		mImageCarousel.setLoadingImage(R.drawable.default_thumbnail_photoalbum);
		mImageCarousel.setErrorImage(R.drawable.default_thumbnail_photoalbum);
		mImageCarousel.setAspectRatio(2f);

		mImageCarousel.setScaleType(ImageView.ScaleType.CENTER_CROP);

		mImageCarousel.setIntervalTime(3000);
		mImageCarousel.setDotFocus(R.drawable.dot_focused);
		mImageCarousel.setDotNormal(R.drawable.dot_normal);
		top_title.setText("详情");
		top_right.setVisibility(View.VISIBLE);
		top_right.setText("联系他");

		// Read once here; onResume and the click handlers reuse this value for all later requests.
		newsid = getIntent().getStringExtra("newsid");
		
		// The mShare fields this window is given on click stay null until init() and
		// setNetImageBanner fill them.
		mSharePopWindow = new SharePopWindow(NewsMessageActivity.this, top_title);
		mSharePopWindow.setOnSharePopWindowClickListener(new SharePopWindow.SharePopWindowClickListener() {
			
			@Override
			public void onClick(SHARE_MEDIA platform) {
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Shown on every resume and hidden only in getNewsMessage's onFinish.
		mLoadingIconLayout.setVisibility(View.VISIBLE);
		// The collect check reads the user id, so it is skipped without a logged-in user and
		// collectId keeps its value.
		if (Util.getUser() != null) {
			checkUserCollectNews();
		}
		// Refetched on each resume, so the counts and the detail rows reload after returning from
		// comments or login.
		getNewsMessage();
	}

	@OnClick(value = { R.id.top_back, R.id.comment_list, R.id.news_share, R.id.top_right, R.id.news_collect })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		// Uses the extra's id, so this works before getNewsMessage has set newsObj.
		case R.id.comment_list:
			Intent intent = new Intent(NewsMessageActivity.this, NewsCommentListActivity.class);
			intent.putExtra("newsid", newsid);
			startActivity(intent);
			break;
		case R.id.news_share:
			mSharePopWindow.showShareWindow(mShareUrl, mShareTitle, mShareContent, mShareImage);
			break;
		// With no user, the login screen opens. Until the news has loaded there is no author, so
		// nothing happens. When logged in, chat starts at once; otherwise the IM kit is initialised
		// first and chat starts from its callback.
		case R.id.top_right:
			if (Util.getUser() == null) {
				Util.ToIntent(NewsMessageActivity.this, LoginActivity.class);
			} else if (newsObj == null) {
				break;
			} else if (Util.login) {

				String nickNmae_toUser;
				// The nickname is preferred; if it is empty the login name is shown, e.g. nickname
				// "" gives the login name.
				if (!Util.isNull(newsObj.getUserTable().getNickname())) {
					nickNmae_toUser = newsObj.getUserTable().getNickname();
				} else {
					nickNmae_toUser = newsObj.getUserTable().getUserlogin();
				}
				Util.toChat(newsObj.getUserTable().getUserlogin(), nickNmae_toUser, NewsMessageActivity.this);
			} else {
				// The callback repeats the same name choice, because chat can only start once the
				// IM kit has been initialised.
				Util.initImKit(Util.getUser().getUserlogin(), NewsMessageActivity.this, new SelectCallBcak() {
					@Override
					public void callBack(Map<String, Object> map) {
					}

					@Override
					public void callBack() {

						String nickNmae_toUser;
						if (!Util.isNull(newsObj.getUserTable().getNickname())) {
							nickNmae_toUser = newsObj.getUserTable().getNickname();
						} else {
							nickNmae_toUser = newsObj.getUserTable().getUserlogin();
						}
						Util.toChat(newsObj.getUserTable().getUserlogin(), nickNmae_toUser, NewsMessageActivity.this);
					}
				});
			}
			break;
		// 与 VoteMessageActivity 相同：没有 collectId 时收藏，有时用它取消收藏
		case R.id.news_collect:
			if (Util.getUser() == null) {
				Util.ToIntent(NewsMessageActivity.this, LoginActivity.class);
			} else {
				// The dialog is hidden in the onFinish of addCollect or deleteCollect, whichever
				// runs.
				LoadingProgress.showProgressDialog(NewsMessageActivity.this, "操作中……");
				if (Util.isNull(collectId)) {
					addCollect();
				} else {
					deleteCollect();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Rows of the detail list, rebuilt by init() and read directly by NewMessageAdapter.
	 */
	private List<NewsMessageBean> newsMessageBeans = new ArrayList<NewsMessageBean>();

	/**
	 * Precondition: newsObj is set and carries a user table and a classification, since both are
	 * dereferenced without checks.
	 */
	private void init() {

		news_title.setText(newsObj.getNewsName());
		// The server time string is parsed with the given pattern into milliseconds, then
		// formatted by DateParse in mode 1.
		news_time.setText(DateParse.getDateString(
				Util.getMillisecondByTime(newsObj.getTime(), "yyyy-MM-dd HH:mm:ss"), 1));

		// Missing counts are set to 0, so the labels below read "阅读数 0" rather than printing null.
		if (Util.isNull(newsObj.getIntegral())) {
			newsObj.setIntegral(0);
		}

		if (Util.isNull(newsObj.getFavour())) {
			newsObj.setFavour(0);
		}

		read_count.setText("阅读数 " + newsObj.getIntegral());
		share_count.setText("爱心接力 " + newsObj.getFavour());

		if (Util.getUser() != null) {
			newsObj.getInterfralState().intValue();
		}

		user_name.setText(newsObj.getUserTable().getNickname());
		Util.changeViewWidthAndHeight(2, user_logo, Util.getWidth(NewsMessageActivity.this) / 8,
				Util.getWidth(NewsMessageActivity.this) / 8);

		Util.ImageLoadler(user_logo,
				Web.imageUrl + newsObj.getUserTable().getUserimage(),
				Util.getDisplayImageOptions(R.drawable.person_home_login_icon));

		setNetImageBanner(newsObj.getPictures());

		mShareContent = newsObj.getNewsContent();
		mShareTitle = newsObj.getNewsName();
		// The share link is Web.shareUrl followed by the news id.
		mShareUrl = Web.shareUrl
				+ newsObj.getNewsid();
		ShareControl.newsid = newsObj.getNewsid();
		// ShareControl gets the current favour count plus one, e.g. favour 4 gives count 5.
		if (Util.isNull(newsObj.getFavour())) {
			ShareControl.count = 1;
		} else {
			ShareControl.count = newsObj.getFavour() + 1;
		}

		// Cleared because init() runs after every resume; without this the rows would pile up each
		// time.
		newsMessageBeans.clear();

		// detail rows depend on the news category
		switch (newsObj.getNewsclassification().getNcid()) {

		// Type 1 rows show a label and a value side by side; type 2 uses the full-width message
		// block.
		case 1:
			newsMessageBeans.add(new NewsMessageBean("联系人", newsObj.getLinkman(), 1));
			newsMessageBeans.add(new NewsMessageBean("联系电话", newsObj.getLinkNumber(), 1));
			break;
		case 2:
			newsMessageBeans.add(new NewsMessageBean("姓名", newsObj.getTextContent(), 1));
			newsMessageBeans.add(new NewsMessageBean("走失地点", newsObj.getAddress(), 1));
			newsMessageBeans.add(new NewsMessageBean("走失时间", newsObj.getStartTime(), 1));
			newsMessageBeans.add(new NewsMessageBean("联系人", newsObj.getLinkman(), 1));
			newsMessageBeans.add(new NewsMessageBean("联系电话", newsObj.getLinkNumber(), 1));
			break;
		case 3:
			newsMessageBeans.add(new NewsMessageBean("名称", newsObj.getTextContent(), 1));
			newsMessageBeans.add(new NewsMessageBean("遗失地点", newsObj.getAddress(), 1));
			newsMessageBeans.add(new NewsMessageBean("遗失时间", newsObj.getStartTime(), 1));
			newsMessageBeans.add(new NewsMessageBean("联系人", newsObj.getLinkman(), 1));
			newsMessageBeans.add(new NewsMessageBean("联系电话", newsObj.getLinkNumber(), 1));
			break;
		case 4:
			newsMessageBeans.add(new NewsMessageBean("名称", newsObj.getTextContent(), 1));
			newsMessageBeans.add(new NewsMessageBean("丢失地点", newsObj.getAddress(), 1));
			newsMessageBeans.add(new NewsMessageBean("丢失时间", newsObj.getStartTime(), 1));
			newsMessageBeans.add(new NewsMessageBean("联系人", newsObj.getLinkman(), 1));
			newsMessageBeans.add(new NewsMessageBean("联系电话", newsObj.getLinkNumber(), 1));
			break;
		case 5:
			newsMessageBeans.add(new NewsMessageBean("联系人", newsObj.getLinkman(), 1));
			newsMessageBeans.add(new NewsMessageBean("联系电话", newsObj.getLinkNumber(), 1));
			break;

		// Any other category gets no field rows, only the detail row added below.
		default:
			break;
		}
		// Always the last row, whatever the category.
		newsMessageBeans.add(new NewsMessageBean("详细信息", newsObj.getNewsContent(), 2));
		// A new adapter on each load makes the list show the rebuilt rows.
		listview.setAdapter(new NewMessageAdapter());
	}
/**
 * 获取信息数据
 */
	public void getNewsMessage() {
		// The reply map is null on network failure; on success its "list" entry holds the News
		// JSON.
		SendRequest.getNewsMessage(NewsMessageActivity.this, newsid, new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> datas) {
				if (datas != null) {
					if (Util.success(datas)) {
						newsObj = JSONObject.parseObject(datas.get("list"), News.class);
						init();
					} else {
						Util.Toast(NewsMessageActivity.this, datas.get("msg"));
					}
				} else {
					Util.toastNetError(NewsMessageActivity.this);
				}
			}

			@Override
			public void onFinish() {
				// Runs after updateUI or a failure, so the loading layout is hidden either way.
				mLoadingIconLayout.setVisibility(View.GONE);
			}

			@Override
			public void error(Throwable error) {

			}
		});

	}

	/**
	 * An empty value means not collected; it is set by the check or by addCollect and reset by
	 * deleteCollect.
	 */
	private String collectId = "";

	public void checkUserCollectNews() {
		SendRequest.checkUserCollectNews(NewsMessageActivity.this, Integer.parseInt(newsid),
				Util.getUser().getUserid(), new MyIAsynTask() {

					@Override
					public void updateUI(final Map<String, String> datas) {
						if (datas != null) {
							if (Util.success(datas)) {
								try {
									// If the list fails to parse or has no usable entry, the catch
									// shows the not-collected icon instead.
									Map<String, String> jieguo = JsonUtil.getJosn(datas.get("list"));
									collectId = jieguo.get("collectId");
									news_collect.setImageResource(R.drawable.new_collect1);
								} catch (Exception e) {
									news_collect.setImageResource(R.drawable.new_collect);
									e.printStackTrace();
								}
							} else {
								news_collect.setImageResource(R.drawable.new_collect);
							}
						} else {
							Util.toastNetError(NewsMessageActivity.this);
						}
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void error(Throwable error) {
					}
				});
	}

	/**
	 * 收藏
	 */
	private void addCollect() {
		SendRequest.addCollect(NewsMessageActivity.this, newsid, Util.getUser().getUserid(), null, new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				// On a verified reply the data callback reads the new collectId from the returned
				// JSON and switches to the collected icon.
				BaseUtility.verify(NewsMessageActivity.this, map, new BaseVerifyCallBack() {
					@Override
					public void callBack(String data) {
						try {
							collectId = JsonUtil.getJosn(data).get("collectId");
							news_collect.setImageResource(R.drawable.new_collect1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void callBack() {
					}
				});
			}

			@Override
			public void onFinish() {
				LoadingProgress.hideProgressDialog();
			}

			@Override
			public void error(Throwable error) {
			}
		});
	}

	/**
	 * 删除收藏
	 */
	private void deleteCollect() {
		// Reached only with a non-empty collectId, since onclick calls addCollect when it is
		// empty.
		SendRequest.deleteCollect(NewsMessageActivity.this, collectId, new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				BaseUtility.verify(NewsMessageActivity.this, map, new BaseVerifyCallBack() {
					@Override
					public void callBack(String data) {
					}

					@Override
					public void callBack() {
						// Resetting collectId makes the next collect click call addCollect again.
						collectId = "";
						news_collect.setImageResource(R.drawable.new_collect);
					}
				});
			}

			@Override
			public void onFinish() {
				LoadingProgress.hideProgressDialog();
			}

			@Override
			public void error(Throwable error) {
			}
		});
	}

	/**
	 * Filled by init() and setNetImageBanner and passed to the share window on each news_share
	 * click.
	 */
	private SharePopWindow mSharePopWindow;
	private String mShareImage = null;
	private String mShareUrl = null;
	private String mShareTitle = null;
	private String mShareContent = null;

	private void setNetImageBanner(List<Picture> urls) {
		// With a null or empty list the carousel is left as it is and only the fallback share
		// image is set.
		if (mImageCarousel != null && urls != null && urls.size() > 0) {

			mImageCarousel.removeAllCarouselView();
			// Sorts newsObj's list in place by picture id, so the lowest id comes first in the
			// carousel and becomes the share image.
			Collections.sort(urls, new Comparator<Picture>() {

				@Override
				public int compare(Picture lhs, Picture rhs) {
					return lhs.getPictureid().compareTo(rhs.getPictureid());
				}

			});

			for (int i = 0; i < urls.size(); i++) {
				// A picture whose URL build or add throws is skipped and the loop carries on with
				// the rest.
				try {

					String url = Web.imageUrl + urls.get(i).getPurl();
					mImageCarousel.addCarouselViewByUrl(url);
					// The first picture is also the share image.
					if (i == 0) {

						mShareImage = Web.imageUrl + urls.get(0).getPurl();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mImageCarousel.setOnCarouselClickListener(new AdvancedImageCarouselClickListener() {

				@Override
				public void onImageClick(int position) {
				}
			});

			mImageCarousel.setOnCarouselSwitchListener(new AdvancedImageCarouselSwitchListener() {

				@Override
				public void onImageSwitch(int position) {
				}
			});

			// Called after all views are added so the carousel lays them out together.
			mImageCarousel.refreshLayout();
			mImageCarousel.setVisibility(View.VISIBLE);
		} else {

			// Falls back to a fixed image path under Web.imageUrl when the news has no pictures.
			mShareImage = Web.imageUrl + "/zw174.png";	
		}
	}

	/**
	 * Reads newsMessageBeans live, so its size and rows follow whatever init() last built.
	 */
	class NewMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsMessageBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return newsMessageBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			// Inflated views keep their Holder in the tag, so recycled rows skip inflation and
			// injection.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(NewsMessageActivity.this).inflate(R.layout.item_news_message, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Only types 1 and 2 change the row; any other type leaves the recycled view's
			// visibility and text as they were.
			switch (newsMessageBeans.get(position).getType()) {
			case 1:
				holder.item_lin1.setVisibility(View.VISIBLE);
				holder.item_lin2.setVisibility(View.GONE);
				holder.text_name.setText(newsMessageBeans.get(position).getName());
				holder.text_message.setText(newsMessageBeans.get(position).getMessage());
				break;
			case 2:
				holder.item_lin1.setVisibility(View.GONE);
				holder.item_lin2.setVisibility(View.VISIBLE);
				holder.news_message.setText(newsMessageBeans.get(position).getMessage());
				break;

			default:
				break;
			}

			return convertView;
		}

		class Holder {
			@ViewInject(R.id.item_lin1)
			private LinearLayout item_lin1;

			@ViewInject(R.id.text_name)
			private TextView text_name;

			@ViewInject(R.id.text_message)
			private TextView text_message;

			@ViewInject(R.id.item_lin2)
			private LinearLayout item_lin2;

			@ViewInject(R.id.news_message)
			private TextView news_message;
		}
	}

}
