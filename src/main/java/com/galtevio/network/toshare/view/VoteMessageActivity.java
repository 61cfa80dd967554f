/*
 * Shows one vote-type news item, loaded by the id passed in the intent, and lets the user pick
 * options, submit a ballot, share the item and add it to or remove it from their collection. Each
 * onResume shows the loading overlay and re-fetches the news. For a logged-in user it also checks
 * the collection state. When the fetch succeeds, init fills the header, image carousel, info rows
 * and option list. For a logged-in user, init then asks for the user's comment on this item, which
 * decides whether they have already voted. The voteitems list is shared by the option adapter, the
 * click rules that change selections and addVote, which submits it as the ballot.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselClickListener;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselSwitchListener;
import com.valrivio.common.utils.DateParse;
import com.galtevio.network.toshare.bean.Comments;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.bean.VoteItem;
import com.galtevio.network.toshare.ui.AdvancedImageCarousel;
import com.galtevio.network.toshare.ui.MyListView;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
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

/**
 * ContentView supplies the layout, and ViewUtils.inject in onCreate binds every ViewInject field,
 * so no field may be used before that call.
 */
@ContentView(R.layout.activity_vote_message)
public class VoteMessageActivity extends Activity {


    /**
     * The right-hand header label doubles as the vote status: it shows "投票" until the user's
     * ballot is found, then "已投票".
     */
    @ViewInject(R.id.top_title)
    private TextView top_title;
    @ViewInject(R.id.top_right)
    private TextView top_right;
    /**
     * Subtitle holding two lines: named or anonymous voting, then the selection mode and a hint
     * that depends on login and vote state.
     */
    @ViewInject(R.id.vote_message)
    private TextView vote_message;

    @ViewInject(R.id.news_title)
    private TextView news_title;
    @ViewInject(R.id.news_time)
    private TextView news_time;
    @ViewInject(R.id.user_logo)
    private AdvancedImageView user_logo;
    @ViewInject(R.id.user_name)
    private TextView user_name;
    @ViewInject(R.id.mLoadingIconLayout)
    private RelativeLayout mLoadingIconLayout;
    @ViewInject(R.id.news_collect)

    private TextView news_collect;
    @ViewInject(R.id.read_count)

    private TextView read_count;
    @ViewInject(R.id.comment_list)
    private TextView comment_list;
    @ViewInject(R.id.listview)
    private MyListView listview;
    @ViewInject(R.id.imagecarousel)
    private AdvancedImageCarousel mImageCarousel;
    @ViewInject(R.id.vote_listview)
    private MyListView vote_listview;

    /**
     * Created only in init when the option list parses non-empty, so it stays null for items
     * without options.
     */
    private VoteItemAdapter voteItemAdapter;

    /**
     * Taken from the "newsid" intent extra and later passed to Integer.parseInt, so it must be a
     * numeric string.
     */
    private String newsid;
    /**
     * Id of the user's collection record, set by checkUserCollectNews or addCollect and sent by
     * deleteCollect; empty until one of them succeeds.
     */
    private String collectId = "";

    /**
     * Stays null until getNewsMessage succeeds; the vote button checks for that before doing
     * anything.
     */
    private News newsObj;

    private UserLogin userLogin;

    /**
     * 分享控件
     */
    private SharePopWindow mSharePopWindow;

    /**
     * Share fields stay null until init and setNetImageBanner fill them, and are passed to the
     * share window as they are.
     */
    private String mShareImage = null;
    private String mShareUrl = null;
    private String mShareTitle = null;
    private String mShareContent = null;
    /**
     * Rows for the info list: two type-1 name/value rows (start and end time) and one type-2
     * content row, rebuilt on every init.
     */
    private List<NewsMessageBean> newsMessageBeans = new ArrayList<>();
    private List<Comments> commentList = new ArrayList<>();
    /**
     * Set only by getNewsCommentsByUserAndNews; once it is 1, option clicks are ignored and the
     * vote button only shows a toast.
     */
    private int voteState = 0;//0未投，1已投。
    /**
     * Each option carries a state of 0 or 1. The list is replaced by init's parse and again by the
     * user's saved ballot, and addVote serializes all of it.
     */
    private List<VoteItem> voteitems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the carousel and text views below are touched, because it assigns them.
        ViewUtils.inject(this);
        mImageCarousel.setDefaultImage(R.drawable.default_thumbnail_photoalbum);
        mImageCarousel.setLoadingImage(R.drawable.default_thumbnail_photoalbum);
        mImageCarousel.setErrorImage(R.drawable.default_thumbnail_photoalbum);
        // Aspect ratio 2.0 keeps slides twice as wide as they are tall; slides change every 3000
        // ms.
        mImageCarousel.setAspectRatio(2.0f);
        mImageCarousel.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageCarousel.setIntervalTime(3000);
        mImageCarousel.setDotFocus(R.drawable.dot_focused);
        mImageCarousel.setDotNormal(R.drawable.dot_normal);
        top_title.setText("投票详情");
        top_right.setVisibility(View.VISIBLE);
        top_right.setText("投票");
        newsid = getIntent().getStringExtra("newsid");
        // The share popup is anchored to the title view.
        mSharePopWindow = new SharePopWindow(this, top_title);
        mSharePopWindow.setOnSharePopWindowClickListener(new SharePopWindow.SharePopWindowClickListener() {
            @Override
            public void onClick(SHARE_MEDIA platform) {

            }
        });
    }

    @Override
    protected void onResume() {
        // Runs every time the screen returns, for example after login or the comment list, so
        // collection, vote and comment count are refreshed. The overlay shown here is hidden in
        // getNewsMessage's onFinish.
        super.onResume();
        mLoadingIconLayout.setVisibility(View.VISIBLE);
        // Logged-out users skip the collection query, so the collect label keeps its layout
        // default.
        if (Util.getUser() != null) {
            checkUserCollectNews();
        }
        getNewsMessage();
    }


    @OnClick({R.id.top_back, R.id.comment_list, R.id.to_vote, R.id.news_share, R.id.news_collect})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.comment_list:
                Intent intent = new Intent(VoteMessageActivity.this, NewsCommentListActivity.class);
                // Uses the extra's id, so this works before getNewsMessage has set newsObj.
                intent.putExtra("newsid", newsid);
                startActivity(intent);
                break;
            case R.id.news_collect:
                if (Util.getUser() == null) {
                    Util.ToIntent(VoteMessageActivity.this, LoginActivity.class);
                    break;
                }
                LoadingProgress.showProgressDialog(VoteMessageActivity.this, "操作中……");
                // The current label text decides the action: exactly "收藏" adds, and any other text
                // deletes using collectId. The progress dialog is hidden in each request's
                // onFinish.
                if (news_collect.getText().toString().trim().equals("收藏")) {
                    addCollect();
                } else {
                    deleteCollect();

                }
                break;
            case R.id.news_share:
                mSharePopWindow.showShareWindow(mShareUrl, mShareTitle, mShareContent, mShareImage);
                break;
            case R.id.to_vote:
                if (Util.getUser() == null) {
                    Util.ToIntent(VoteMessageActivity.this, LoginActivity.class);

                } else {
                    if (newsObj != null) {
                        if (voteState == 1) {
                            Util.Toast(VoteMessageActivity.this, "您已经投过票了~");
                        } else {
                            // Counts checked options and checks the count against the mode. Mode 1
                            // and mode 3 need at least one. Mode 2 needs two, which equals the cap
                            // enforced on clicks. For example, in mode 2 with one box checked, the
                            // toast shows and return skips the submit. Other mode values skip the
                            // check.
                            if (voteitems != null && voteitems.size() > 0) {
                                int count = 0;
                                for (int i = 0; i < voteitems.size(); i++) {
                                    if (voteitems.get(i).getState() == 1) {
                                        count++;
                                    }
                                }
                                switch (newsObj.getOppose()) {
                                    case 1://单选
                                        if (count < 1) {
                                            Util.Toast(VoteMessageActivity.this, "请选择投票选项");
                                            return;
                                        }
                                        break;
                                    case 2://双选
                                        if (count < 2) {
                                            Util.Toast(VoteMessageActivity.this, "要选择两个投票选项");
                                            return;
                                        }
                                        break;
                                    case 3://多选
                                        if (count < 1) {
                                            Util.Toast(VoteMessageActivity.this, "请选择投票选项");
                                            return;
                                        }
                                        break;
                                }

                                LoadingProgress.showProgressDialog(VoteMessageActivity.this, "投票中……");
                                addVote();
                            }
                        }

                    }
                }
                break;
        }
    }

    /**
     * Runs only after newsObj has been parsed. Logged-out users get their subtitle built here; for
     * logged-in users it is set later by the comment query. The mode switches unbox their values
     * and add nothing for codes they don't list.
     */
    private void init() {
        if (Util.getUser() != null) {
            getNewsCommentsByUserAndNews();
        } else {
            String subTitle = "";
            switch (newsObj.getInterfralState()) {
                case 0:
                    subTitle = "记名投票";
                    break;
                case 1:
                    subTitle = "匿名投票";
                    break;
            }
            switch (newsObj.getOppose()) {
                case 1://单选
                    subTitle += "\n" + "单选,登陆后方可投票";
                    break;
                case 2://双选
                    subTitle += "\n" + "双选,登陆后方可投票";
                    break;
                case 3://多选
                    subTitle += "\n" + "多选,登陆后方可投票";
                    break;
            }
            vote_message.setText(subTitle);
        }

        news_title.setText(newsObj.getNewsName());
        // The server time text is parsed with the given pattern into milliseconds, then formatted
        // by DateParse in style 1.
        news_time.setText(DateParse.getDateString(Util.getMillisecondByTime(newsObj.getTime(), "yyyy-MM-dd HH:mm:ss"), 1));
        // Null counts become 0, so the read count shows 0, and the favour check below always
        // reaches its else branch: favour null gives count 0+1 = 1, favour 4 gives 5.
        if (Util.isNull(newsObj.getIntegral())) {
            newsObj.setIntegral(0);
        }
        if (Util.isNull(newsObj.getFavour())) {
            newsObj.setFavour(0);
        }
        // Options come from the textContent JSON array. If it parses to null or empty, no adapter
        // is set and the vote button does nothing.
        voteitems = JSONArray.parseArray(newsObj.getTextContent(), VoteItem.class);
        if (voteitems != null && voteitems.size() > 0) {
            voteItemAdapter = new VoteItemAdapter();
            vote_listview.setAdapter(voteItemAdapter);
        }
        read_count.setText("阅读数 " + newsObj.getIntegral());
        if (Util.getUser() != null) {
            newsObj.getInterfralState().intValue();
        }
        user_name.setText(newsObj.getUserTable().getNickname());
        // The avatar is sized to a square one eighth of the screen width; on a 1080 px wide screen
        // that is 135 by 135.
        Util.changeViewWidthAndHeight(2, user_logo, Util.getWidth(VoteMessageActivity.this) / 8, Util.getWidth(VoteMessageActivity.this) / 8);
        Util.ImageLoadler(user_logo, Web.imageUrl + newsObj.getUserTable().getUserimage(), Util
                .getDisplayImageOptions(R.drawable.person_home_login_icon));

        // getPictures must not return null, because setNetImageBanner calls size() on it.
        setNetImageBanner(newsObj.getPictures());
        mShareContent = newsObj.getNewsContent();
        mShareTitle = newsObj.getNewsName();
        mShareUrl = Web.shareUrl + newsObj.getNewsid();
        // Static share state is set here so the share flow can read the item id and the favour
        // count plus one.
        ShareControl.newsid = newsObj.getNewsid();
        if (Util.isNull(newsObj.getFavour())) {
            ShareControl.count = 1;
        } else {
            ShareControl.count = newsObj.getFavour() + 1;
        }
        // Clearing first keeps repeated onResume calls from stacking duplicate rows; a fresh
        // adapter is attached each time.
        newsMessageBeans.clear();
        newsMessageBeans.add(new NewsMessageBean("开始时间", newsObj.getSignStartTime(), 1));
        newsMessageBeans.add(new NewsMessageBean("结束时间", newsObj.getSignEndTime(), 1));
        newsMessageBeans.add(new NewsMessageBean("投票详细", newsObj.getNewsContent(), 2));
        listview.setAdapter(new NewMessageAdapter());
    }

    public void getNewsMessage() {
        // On success, "list" is parsed into newsObj, "count" becomes the comment count, and init
        // runs. A failure shows the server's msg, and a null map shows the network error toast.
        // onFinish hides the loading overlay either way.
        SendRequest.getNewsMessage(VoteMessageActivity.this, newsid, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                if (map != null) {
                    if (Util.success(map)) {
                        newsObj = JSONObject.parseObject(map.get("list"), News.class);
                        comment_list.setText("评论数 " + map.get("count"));
                        init();
                    } else {
                        Util.Toast(VoteMessageActivity.this, map.get("msg"));
                    }
                } else {
                    Util.toastNetError(VoteMessageActivity.this);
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

    /**
     * 查询用户是否收藏
     */
    public void checkUserCollectNews() {
        // Success with a parseable "list" stores collectId and shows the collected style. A parse
        // exception or a non-success reply shows the uncollected style. Because onclick reads the
        // label text, this styling decides whether the next tap adds or deletes.
        SendRequest.checkUserCollectNews(VoteMessageActivity.this, Integer.parseInt(newsid), Util.getUser()
                .getUserid(), new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                Map<String, String> jieguo = null;
                if (map != null) {
                    if (Util.success(map)) {
                        try {
                            jieguo = JsonUtil.getJosn(map.get("list"));
                            collectId = jieguo.get("collectId");
                            news_collect.setText("已收藏");
                            news_collect.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
                            Util.chanegeDrawableTop(VoteMessageActivity.this, R.drawable.new_collect1, news_collect);

                        } catch (Exception e) {
                            news_collect.setText("收藏");
                            news_collect.setTextColor(getResources().getColor(R.color.register_text));
                            Util.chanegeDrawableTop(VoteMessageActivity.this, R.drawable.new_collect, news_collect);

                            e.printStackTrace();
                        }
                    } else {
                        news_collect.setText("收藏");
                        news_collect.setTextColor(getResources().getColor(R.color.register_text));
                        Util.chanegeDrawableTop(VoteMessageActivity.this, R.drawable.new_collect, news_collect);

                    }

                } else {
                    Util.toastNetError(VoteMessageActivity.this);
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
     * Needs a non-null list. Pictures are sorted in place by pictureid, which also reorders
     * newsObj's list. Each URL is Web.imageUrl plus the relative path, and a picture that throws
     * is logged and skipped. An empty list hides the carousel and uses a fixed fallback share
     * image.
     */
    private void setNetImageBanner(List<Picture> urls) {
        if (!(mImageCarousel == null) && urls.size() > 0) {
            // Drops the slides from the previous load so a reload does not duplicate them.
            mImageCarousel.removeAllCarouselView();

            Collections.sort(urls, new Comparator<Picture>() {

                @Override
                public int compare(Picture lhs, Picture rhs) {
                    return lhs.getPictureid().compareTo(rhs.getPictureid());
                }
            });
            for (int i = 0; i < urls.size(); i++) {
                try {
                    String url = Web.imageUrl + urls.get(i).getPurl();
                    mImageCarousel.addCarouselViewByUrl(url);
                    // The first picture also becomes the share image.
                    if (i == 0) {
                        mShareImage = Web.imageUrl + urls.get(0).getPurl();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mImageCarousel.setOnCarouselClickListener(new AdvancedImageCarouselClickListener() {
                @Override
                public void onImageClick(final int index) {

                }
            });
            mImageCarousel.setOnCarouselSwitchListener(new AdvancedImageCarouselSwitchListener() {

                @Override
                public void onImageSwitch(int index) {

                }
            });
            // Re-lays out the carousel after the slides are added, then shows it.
            mImageCarousel.refreshLayout();
            mImageCarousel.setVisibility(View.VISIBLE);
        } else {
            mShareImage = Web.imageUrl + "/zw174.png";
            mImageCarousel.setVisibility(View.GONE);
        }

    }

    /**
     * A successful reply is taken to mean the user has voted. The first returned comment's message
     * holds their ballot and replaces voteitems, so their choices show checked. A non-success
     * reply marks the user as not voted. A null map changes nothing.
     */
    public void getNewsCommentsByUserAndNews() {
        SendRequest.getNewsCommentsByUserAndNews(VoteMessageActivity.this, "" + Util.getUser()
                .getUserid(), newsid, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                if (map != null) {
                    if (Util.success(map)) {
                        commentList = JSONArray.parseArray(map.get("list"), Comments.class);
                        voteState = 1;
                        String subTitle = "";
                        switch (newsObj.getInterfralState()) {
                            case 0:
                                subTitle = "记名投票";
                                break;
                            case 1:
                                subTitle = "匿名投票";
                                break;
                        }
                        switch (newsObj.getOppose()) {
                            case 1://单选
                                subTitle += "\n" + "单选,已经完成投票";
                                break;
                            case 2://双选
                                subTitle += "\n" + "双选,已经完成投票";
                                break;
                            case 3://多选
                                subTitle += "\n" + "多选,已经完成投票";
                                break;
                        }
                        vote_message.setText(subTitle);
                        top_right.setText("已投票");
                        // Any failure here, such as an empty comment list, a message that does not
                        // parse or no adapter, is logged, and the option list keeps what init
                        // parsed.
                        try {
                            voteitems = JSONArray.parseArray(commentList.get(0).getMessage(), VoteItem.class);
                            voteItemAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        voteState = 0;
                        String subTitle = "";
                        switch (newsObj.getInterfralState()) {
                            case 0:
                                subTitle = "记名投票";
                                break;
                            case 1:
                                subTitle = "匿名投票";
                                break;
                        }
                        switch (newsObj.getOppose()) {
                            case 1://单选
                                subTitle += "\n" + "单选,投票后可查看投票结果";
                                break;
                            case 2://双选
                                subTitle += "\n" + "双选,投票后可查看投票结果";
                                break;
                            case 3://多选
                                subTitle += "\n" + "多选,投票后可查看投票结果";
                                break;
                        }
                        vote_message.setText(subTitle);
                    }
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

    public void addVote() {
        // The whole option list, with its 0/1 states, is sent as JSON. On success onResume reloads
        // everything, and the comment query then switches the page to voted. onFinish hides the
        // dialog that onclick opened.
        SendRequest.addVote(VoteMessageActivity.this, newsObj.getNewsid(),
                JSONObject.toJSONString(voteitems), Util.getUser().getUserid(),
                new MyIAsynTask() {
                    @Override
                    public void updateUI(Map<String, String> map) {
                        if (map != null) {
                            if (Util.success(map)) {
                                Util.Toast(VoteMessageActivity.this, "投票成功");
                                onResume();
                            } else {
                                Util.Toast(VoteMessageActivity.this, "投票失败");
                            }
                        } else {
                            Util.toastNetError(VoteMessageActivity.this);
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
     * 收藏
     */
    private void addCollect() {
        // Through BaseUtility.verify, the data callback parses the reply for collectId and
        // switches to the collected style, so the next tap deletes that record.
        SendRequest.addCollect(VoteMessageActivity.this, newsid, Util.getUser().getUserid(), null, new
                MyIAsynTask() {
                    @Override
                    public void updateUI(Map<String, String> map) {
                        BaseUtility.verify(VoteMessageActivity.this, map, new BaseVerifyCallBack() {
                            @Override
                            public void callBack(String data) {
                                Map<String, String> jieguo = null;
                                try {
                                    jieguo = JsonUtil.getJosn(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // If parsing threw above, jieguo is still null at this point.
                                collectId = jieguo.get("collectId");
                                news_collect.setText("已收藏");
                                news_collect.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
                                Util.chanegeDrawableTop(VoteMessageActivity.this, R.drawable.new_collect1, news_collect);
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
                    public void error(Throwable ex) {

                    }
                });
    }

    /**
     * 删除收藏
     */
    private void deleteCollect() {
        // Deletes by the stored collectId; the no-argument verify callback restores the
        // uncollected style so the next tap adds again.
        SendRequest.deleteCollect(VoteMessageActivity.this, collectId, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                BaseUtility.verify(VoteMessageActivity.this, map, new BaseVerifyCallBack() {
                    @Override
                    public void callBack(String data) {

                    }

                    @Override
                    public void callBack() {
                        news_collect.setText("收藏");
                        news_collect.setTextColor(getResources().getColor(R.color.register_text));
                        Util.chanegeDrawableTop(VoteMessageActivity.this, R.drawable.new_collect, news_collect);
                    }
                });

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
     * Both row types use one layout, and the row type chooses which of its two inner LinearLayouts
     * is visible. Holders are stored with setTag and reused for recycled rows. A type other than 1
     * or 2 leaves a recycled row showing what it showed before.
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
            if (convertView == null) {
                holder = new Holder();
                // Inflated with a null parent, the row's own root layout params are not applied.
                convertView = LayoutInflater.from(VoteMessageActivity.this).inflate(R.layout.item_news_message, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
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
            }
            return convertView;

        }

        class Holder {
            @ViewInject(R.id.item_lin1)
            private LinearLayout item_lin1;
            @ViewInject(R.id.item_lin2)
            private LinearLayout item_lin2;
            @ViewInject(R.id.text_name)
            private TextView text_name;
            @ViewInject(R.id.text_message)
            private TextView text_message;
            @ViewInject(R.id.news_message)
            private TextView news_message;
        }
    }

    /**
     * Row model for the info list: type 1 shows name and message side by side, type 2 shows only
     * the message as the content block.
     */
    static class NewsMessageBean {
        private String name;
        private String message;
        private int type;

        public NewsMessageBean() {
        }

        public NewsMessageBean(String name, String message, int type) {
            this.name = name;
            this.message = message;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 投票选项
     */
    class VoteItemAdapter extends BaseAdapter {

        /**
         * Reads the voteitems field on each call, so after the list is replaced,
         * notifyDataSetChanged is enough to show the new one.
         */
        @Override
        public int getCount() {
            return voteitems.size();
        }

        @Override
        public Object getItem(int position) {
            return voteitems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * No holder is used: the name view is looked up on every bind, and the right-hand icon is
         * chosen by state 0 or 1, with other states keeping the recycled icon.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(VoteMessageActivity.this).inflate(R.layout.item_vote_item, null);
            }
            TextView name = (TextView) BaseUtility.bingView(convertView, R.id.name);
            name.setText(voteitems.get(position).getName());
            switch (voteitems.get(position).getState()) {
                case 0:
                    Util.chanegeDrawableRight(VoteMessageActivity.this, R.drawable.addparty_checkbox_no, name);
                    break;
                case 1:
                    Util.chanegeDrawableRight(VoteMessageActivity.this, R.drawable.addparty_checkbox_yes, name);
                    break;
            }
            // A new listener per bind captures this row's position. After voting, taps do nothing.
            // Mode 1 clears every box and then checks the tapped one: with item 2 checked, tapping
            // item 0 leaves only item 0 checked. Mode 2 unchecks a checked item and checks an
            // unchecked one only while fewer than two are checked, so a third tap is ignored. Mode
            // 3 checks an unchecked item while fewer than all are checked, so it always succeeds.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voteState != 1) {
                        switch (newsObj.getOppose()) {
                            case 1://单选
                                for (int i = 0; i < voteitems.size(); i++) {
                                    voteitems.get(i).setState(0);
                                }
                                voteitems.get(position).setState(1);
                                break;
                            case 2://双选
                                if (voteitems.get(position).getState() == 1) {
                                    voteitems.get(position).setState(0);
                                } else {
                                    int count = 0;
                                    for (int i = 0; i < voteitems.size(); i++) {
                                        if (voteitems.get(i).getState() == 1) {
                                            count++;
                                        }
                                    }
                                    if (count < 2) {
                                        voteitems.get(position).setState(1);
                                    }
                                }
                                break;
                            case 3://多选
                                if (voteitems.get(position).getState() == 1) {
                                    voteitems.get(position).setState(0);
                                } else {
                                    int count = 0;
                                    for (int i = 0; i < voteitems.size(); i++) {
                                        if (voteitems.get(i).getState() == 1) {
                                            count++;
                                        }
                                    }
                                    if (count < voteitems.size()) {
                                        voteitems.get(position).setState(1);
                                    }
                                }
                                break;
                        }
                        // Redraws all rows so every checkbox icon matches the new states.
                        voteItemAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

}
