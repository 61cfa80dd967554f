/*
 * Shows the logged-in user's own news items in a pull-to-refresh, paged list where each row can be
 * ticked, and deletes the ticked items in one request after a confirmation dialog. getNewsByUser
 * appends each page to the list field, and the inner adapter reads that field directly, so list
 * alone decides the row count, the row content and the selection. Each News carries a selection
 * state of 1 (not ticked) or 2 (ticked). The select-all toggle, the row tick icon and the delete
 * button all read or write that state and rewrite the count on the delete label. A successful
 * delete calls onRefresh, which empties list, resets paging and the toggle, and loads page 1
 * again.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.main_manage_fragment)
public class MainMenageActivity extends Activity implements DragListView.IDragListViewListener {

    @ViewInject(R.id.top_title)
    private TextView top_title;
    @ViewInject(R.id.mLoadingIconLayout)
    private RelativeLayout mLoadingIconLayout;
    @ViewInject(R.id.mListView)
    private DragListView dragListView;
    /**
     * Recreated on every refresh; getNewsByUser compares a reply's captured adapter against this
     * field to tell current replies from stale ones.
     */
    private SelectNewsAdapter selectNewsAdapter;
    /**
     * Page number sent with each request, starting at 1; onRefresh resets it and onLoadMore
     * advances it.
     */
    private int nowpage = 1;
    private int pagesize = 15;
    @ViewInject(R.id.select_all)
    private TextView select_all;
    /**
     * Shared by every adapter instance; replies append pages here, so the row order is page order.
     */
    private List<News> list = new ArrayList<News>();
    @ViewInject(R.id.delete_select)
    private TextView delete_select;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @OnClick handler, so every use of those fields must
        // come after this call.
        ViewUtils.inject(this);
        top_title.setText("管理");
        selectNewsAdapter = new MainMenageActivity.SelectNewsAdapter(getActivity());
        dragListView.setPullLoadEnable(true);
        dragListView.setPullRefreshEnable(true);
        dragListView.setListener(this);
        dragListView.setAdapter(selectNewsAdapter);
        getNewsByUser();
    }

    /**
     * Returns the activity itself so anonymous listeners and callbacks can pass a Context.
     */
    public Context getActivity() {
        return this;
    }

    @OnClick({R.id.select_all, R.id.delete_select, R.id.top_back})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.select_all:
                // The toggle keeps its state in the view tag, read through toString, so the
                // Integer values 1 and 2 set below match the string cases; tag 1 means the next
                // click selects all, and tag 2 means it clears all.
                switch (select_all.getTag().toString()) {
                    case "1"://点击后全部选中
                        select_all.setText("全部取消");
                        select_all.setTag(2);
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSelectState(2);
                        }
                        // After select-all every row is ticked, so the count is the list size; 12
                        // loaded rows give a label of 删除(12).
                        delete_select.setText("删除" + "(" + list.size() + ")");
                        selectNewsAdapter.notifyDataSetChanged();
                        break;
                    case "2"://点击后全部取消
                        select_all.setText("全部选定");
                        select_all.setTag(1);
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSelectState(1);
                        }
                        delete_select.setText("删除" + "(" + 0 + ")");
                        selectNewsAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case R.id.delete_select:
                // Builds a comma-separated id string from the ticked rows with no leading comma;
                // ticked rows with ids 5 and 9 give "5,9".
                String newsids = "";
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getSelectState() == 2) {
                        if (TextUtils.isEmpty(newsids)) {
                            newsids = newsids + list.get(i).getNewsid();
                        } else {
                            newsids = newsids + "," + list.get(i).getNewsid();
                        }
                    }
                }
                // With nothing ticked, no dialog opens and no request is sent.
                if (TextUtils.isEmpty(newsids)) {
                    Util.Toast(getActivity(), "没有选择的资讯");
                } else {
                    showDeleteDialog(newsids);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        nowpage = 1;
        // Clearing list before the adapter swap empties the view at once, and the new adapter
        // makes replies to earlier requests stale.
        list.clear();
        // Resets the toggle so the next click selects all again.
        select_all.setText("全部选定");
        select_all.setTag(1);
        selectNewsAdapter = new MainMenageActivity.SelectNewsAdapter(getActivity());
        dragListView.setAdapter(selectNewsAdapter);
        getNewsByUser();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request runs. A failed request rolls it back, so the
        // next load-more asks for that page again.
        nowpage++;
        getNewsByUser();
    }

    /**
     * 获取个人发布的资讯列表
     */
    public void getNewsByUser() {
        // Without a logged-in user no request is sent.
        if (Util.getUser() != null) {
            // A reply to a request sent before the last refresh is dropped, so it cannot land in
            // the reloaded list.
            final SelectNewsAdapter adapter = selectNewsAdapter;
            SendRequest.getNewsByUser(getActivity(), Util.getUser().getUserid(), nowpage, pagesize, new MyIAsynTask() {
                @Override
                public void updateUI(Map<String, String> map) {
                    if (adapter != selectNewsAdapter) {
                        return;
                    }
                    if (map != null) {
                        if (Util.success(map)) {
                            // The page's rows go after the rows already loaded.
                            list.addAll(JSONArray.parseArray(
                                    map.get("list"), News.class));
                            selectNewsAdapter.notifyDataSetChanged();
                        } else {
                            // A server-side failure shows the server's message and keeps the page
                            // number; only a missing reply rolls the page back.
                            Util.Toast(getActivity(), map.get("msg"));
                        }
                    } else {
                        Util.toastNetError(getActivity());
                        nowpage--;
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after both refresh and load-more, so it stops both indicators and also
                    // hides the first-load overlay.
                    mLoadingIconLayout.setVisibility(View.GONE);
                    dragListView.stopLoadMore();
                    dragListView.stopRefresh();
                }

                @Override
                public void error(Throwable throwable) {
                }
            });
        }
    }

    /**
     * 删除资讯
     */
    public void deleteNews(String newsids) {
        // The confirm button in showDeleteDialog opened the progress dialog; onFinish hides it
        // whatever the outcome.
        SendRequest.deleteNews(getActivity(), newsids, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                if (map != null) {
                    if (Util.success(map)) {
                        //刷新数据
                        onRefresh();
                        Util.Toast(getActivity(), "删除成功");
                        // onRefresh leaves the delete label alone, so it is reset here to match
                        // the emptied selection.
                        delete_select.setText("删除" + "(" + 0 + ")");
                    } else {
                        Util.Toast(getActivity(), map.get("msg"));
                    }
                } else {
                    Util.toastNetError(getActivity());
                }
            }

            @Override
            public void onFinish() {
                LoadingProgress.hideProgressDialog();
            }

            @Override
            public void error(Throwable throwable) {
            }
        });
    }


    /**
     * Builds a confirmation dialog for the given id string; only its confirm button calls
     * deleteNews.
     */
    private void showDeleteDialog(final String ids) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_delete_news, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getActivity()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The window is sized and given content only after show(), once the dialog's window is set
        // up; setContentView then puts the inflated layout in place of the default alert content.
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is four fifths of the screen width; a 1080 px screen gives 864 px.
        layoutParams.width = screenWidth * 4 / 5;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setContentView(view);
        //取消按钮
        view.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //删除按钮
        view.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the progress spinner appears, so only one of them is on
                // screen.
                dialog.dismiss();
                LoadingProgress.showProgressDialog(getActivity(), "删除中……");
                //网络请求删除
                deleteNews(ids);
            }
        });
        // Taps outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Holds no data of its own: the count, the items and the rows all come from the activity's
     * list, and a tap on a tick icon writes back into that list.
     */
    class SelectNewsAdapter extends BaseAdapter {

        private Context context;

        public SelectNewsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Each row view is inflated once and then reused; the Holder stored as its tag keeps
            // the injected child views.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_news, null);
                holder = new Holder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final News obj = list.get(position);
            //选中状态 1代表未选中 2代表选中
            switch (obj.getSelectState()) {
                case 1:
                    holder.select_news.setImageResource(R.drawable.select_news_no);
                    break;
                case 2:
                    holder.select_news.setImageResource(R.drawable.select_news);
                    break;
            }
            // The listener is rebuilt on every bind, so it always toggles the row now shown at
            // this position.
            holder.select_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (obj.getSelectState()) {
                        case 1://未选定 点击之后则是选定
                            list.get(position).setSelectState(2);
                            break;
                        case 2://选定 点击之后变为未选定
                            list.get(position).setSelectState(1);
                            break;
                    }
                    // The tick count is recounted over the whole list instead of being tracked, so
                    // it stays right after select-all or clear-all.
                    int count = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getSelectState() == 2) {
                            count++;
                        }
                    }
                    //设置删除的个数
                    delete_select.setText("删除" + "(" + count + ")");
                    // Redrawing all rows updates this row's icon from its new state.
                    selectNewsAdapter.notifyDataSetChanged();
                }
            });
            List<Picture> pictureList = obj.getPictures();
            String picURL = "";
            if (pictureList != null && pictureList.size() > 0) {
                //按照pictureid升序排序
                Collections.sort(pictureList, new Comparator<Picture>() {
                    @Override
                    public int compare(Picture lhs, Picture rhs) {
                        return lhs.getPictureid().compareTo(rhs.getPictureid());
                    }
                });
                picURL = Web.imageUrl + pictureList.get(0).getPurl();
            } else {
                // With no pictures the URL is only the image base address.
                picURL = Web.imageUrl;
            }
            // The thumbnail is a third of the screen wide with a 3:2 ratio; a 1080 px screen gives
            // 360 by 240.
            Util.changeViewWidthAndHeight(1, holder.country_item_icon, Util.getWidth((Activity) context) / 3, (int) (Util.getWidth((Activity) context) / 3 / 1.5));
            Util.ImageLoadler(holder.country_item_icon, picURL, Util.getDisplayImageOptions());
            holder.country_item_title.setText(obj.getNewsName());
            holder.country_item_abstract.setText(obj.getNewsContent());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        /**
         * Child views of one row, filled by ViewUtils.inject in getView.
         */
        class Holder {
            @ViewInject(R.id.select_news)
            private ImageView select_news;
            @ViewInject(R.id.country_item_icon)
            private AdvancedImageView country_item_icon;
            @ViewInject(R.id.country_item_title)
            private TextView country_item_title;
            @ViewInject(R.id.country_item_abstract)
            private TextView country_item_abstract;
        }
    }
}
