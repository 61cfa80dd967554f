/*
 * Shows the comments on one news item, named by the "newsid" intent extra, in a pull-to-refresh,
 * paged list, and lets a logged-in user post a new comment. getNewsCommentsBuNewsId fetches the
 * page held in nowpage and hands it to the current CommentAdapter. onRefresh, onLoadMore and a
 * successful addComment change nowpage before calling it, and all of them except load-more first
 * swap in a fresh adapter. The adapter field also acts as a marker, so a reply to a request sent
 * before the last swap is ignored. Posting sends the trimmed text of the edit box; on success it
 * clears the box and reloads from page 1.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.Comments;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.adapter.CommentAdapter;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_news_comment_list)
public class NewsCommentListActivity extends Activity implements DragListView.IDragListViewListener {

    @ViewInject(R.id.mListView)
    private DragListView dragListView;
    @ViewInject(R.id.mLoadingIconLayout)
    private RelativeLayout mLoadingIconLayout;
    @ViewInject(R.id.comment_edit)
    private EditText comment_edit;
    private CommentAdapter commentAdapter;
    private int nowpage = 1;
    private int pagesize = 15;
    /**
     * Kept as the raw extra string; addComment parses it as an int, so it must hold a decimal
     * number.
     */
    private String newsId;
    @ViewInject(R.id.top_title)
    private TextView title;
    /**
     * Used only to start login when a user who is not logged in tries to comment.
     */
    private UserLogin userLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title.setText("热门评论");
        userLogin = new UserLogin(this);
        commentAdapter = new CommentAdapter(this);
        //新闻的id
        newsId = getIntent().getStringExtra("newsid");
        // The loading overlay stays up until the first request's onFinish hides it.
        mLoadingIconLayout.setVisibility(View.VISIBLE);
        dragListView.setPullLoadEnable(true);
        dragListView.setPullRefreshEnable(true);
        dragListView.setListener(this);
        dragListView.setAdapter(commentAdapter);
        getNewsCommentsBuNewsId();
    }

    @OnClick({R.id.top_back, R.id.send_comment})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.send_comment:
                // Users who are not logged in go to login instead of posting, and their text stays
                // in the box.
                if (Util.getUser() == null) {
                    userLogin.login();
                } else {
                    //发布评论
                    String content = comment_edit.getText().toString().trim();
                    // Input made only of whitespace counts as empty.
                    if (TextUtils.isEmpty(content)) {
                        Util.Toast(this, "请输入评论内容");
                    } else {
                        LoadingProgress.showProgressDialog(this, "评论中……");
                        //网络请求評論的方法
                        addComment();
                    }
                }
                break;
        }
    }

    /**
     * 根据新闻id获取新闻的评论列表
     */
    public void getNewsCommentsBuNewsId() {
        // A reply to a request sent before the last refresh is dropped, so a late page stays out
        // of the adapter that the refresh put in.
        final CommentAdapter adapter = commentAdapter;
        SendRequest.getNewsCommentsBuNewsId(NewsCommentListActivity.this, newsId, nowpage, pagesize, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                if (adapter != commentAdapter) {
                    return;
                }
                // A failed load-more page is asked for again by the next load-more.
                if ((map == null || !Util.success(map)) && nowpage > 1) {
                    // Page 1 is never rolled back; a failed page 3 sets nowpage to 2, and the next
                    // load-more asks for 3 again.
                    nowpage--;
                }
                if (map != null) {
                    if (Util.success(map)) {
                        List<Comments> list = JSONArray.parseArray(map.get("list"), Comments.class);
                        commentAdapter.setList(list);
                    } else {
                        Util.Toast(NewsCommentListActivity.this, map.get("msg"));
                    }
                } else {
                    Util.toastNetError(NewsCommentListActivity.this);
                }
            }

            @Override
            public void onFinish() {
                // Stops both pull indicators, whichever one started the request.
                dragListView.stopLoadMore();
                dragListView.stopRefresh();
                mLoadingIconLayout.setVisibility(View.GONE);
            }

            @Override
            public void error(Throwable throwable) {
            }
        });
    }

    @Override
    public void onRefresh() {
        nowpage = 1;
        // The new adapter instance makes replies to older requests stale.
        commentAdapter = new CommentAdapter(this);
        dragListView.setAdapter(commentAdapter);
        getNewsCommentsBuNewsId();
    }

    @Override
    public void onLoadMore() {
        nowpage++;
        getNewsCommentsBuNewsId();
    }

    /**
     * 用户评论
     */
    public void addComment() {
        // The text is read again and trimmed here, so the request sends what the box holds when it
        // starts; onclick calls this only when Util.getUser() is not null.
        SendRequest.addComment(NewsCommentListActivity.this, Integer.parseInt(newsId), comment_edit.getText().toString().trim()
                , Util.getUser().getUserid(), new MyIAsynTask() {
                    @Override
                    public void updateUI(Map<String, String> map) {
                        if (map != null) {
                            if (Util.success(map)) {
                                Util.Toast(NewsCommentListActivity.this, "评论成功");
                                comment_edit.setText("");
                                //刷新数据
                                commentAdapter = new CommentAdapter(NewsCommentListActivity.this);
                                nowpage = 1;
                                dragListView.setAdapter(commentAdapter);
                                getNewsCommentsBuNewsId();
                            } else {
                                Util.Toast(NewsCommentListActivity.this, map.get("msg"));
                            }
                        } else {
                            Util.toastNetError(NewsCommentListActivity.this);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Hides the progress dialog opened in onclick, on success or on failure.
                        LoadingProgress.hideProgressDialog();
                    }

                    @Override
                    public void error(Throwable throwable) {
                    }
                });
    }
}
