/*
 * Turns each client action (profile updates, news and activity search, likes, collects, comments,
 * votes, goods, orders, articles, location, login and registration) into a form request for the
 * server. Every method takes a Context, the values for one call and a MyIAsynTask. It pairs a list
 * of server field names with a list of values through the inherited appendParams and
 * toStringsArray, then hands the RequestParams and a Web endpoint constant to Util.asynTask. The
 * task passed in receives the outcome. No method reads or writes shared state, so calls can be
 * made in any order; addPicture alone sends through BaseUtility.postAsynTask instead.
 */
package com.galtevio.network.toshare.web;

import android.content.Context;
import android.text.TextUtils;

import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.zenriro.base.library.http.BaseSendRequest;
import com.zenriro.base.library.utility.BaseUtility;
import com.loopj.android.http.RequestParams;

/**
 * Extending BaseSendRequest gives every static method here access to appendParams and
 * toStringsArray; the class declares no fields of its own.
 */
public class SendRequest extends BaseSendRequest {

    /**
     * 通过userid修改微信用户信息
     *
     * @param context
     * @param userid
     * @param city
     * @param longitude
     * @param latitude
     * @param sex
     * @param state
     * @param userimage
     * @param nickname
     * @param task
     */
    public static void getUserByUserIdAndState(Context context, String userid,
                                               String city, final String longitude, final String latitude,
                                               int sex, int state, String userimage, String nickname, MyIAsynTask task) {
        // Eight names and eight values, listed in the same order. The userid argument is sent as
        // the value of "user.weChatAppId", not under a userid field, and sex and state go in as
        // ints alongside the strings.
        RequestParams params = appendParams(
                toStringsArray(new String[]{"user.city", "user.longitude", "user.latitude", "user.sex", "user.state", "user.userimage", "user.weChatAppId", "user.nickname"}),
                toStringsArray(city, longitude, latitude, sex, state, userimage, userid, nickname));
        // Util.asynTask takes the context, the endpoint constant, the params and the callback; the
        // result comes back through task, not as a return value.
        Util.asynTask(context, Web.getUserByUserIdAndState,
                params, task);
    }

    /**
     * @param context
     * @param keyWords
     * @param city
     * @param ncid
     * @param state
     * @param nowpage
     * @param pagesize
     * @param task
     */
    public static void searchNewsByType(Context context, String keyWords,
                                        String city, String ncid, String state,
                                        int nowpage, int pagesize, MyIAsynTask task) {
        // Paging values go under "nowpage" and "pagesize". This overload sends no ordering field,
        // unlike the two overloads below that share its endpoint.
        RequestParams params = appendParams(toStringsArray(new String[]{"keyWords",
                        "news.userTable.city", "news.newsclassification.ncid",
                        "news.state", "nowpage", "pagesize"}), toStringsArray(keyWords, city, ncid, state,
                nowpage, pagesize));
        // All three searchNewsByType overloads post to the same Web.searchNewsByType endpoint;
        // only the set of fields sent differs.
        Util.asynTask(context, Web.searchNewsByType, params, task);
    }

    /**
     * 查询摇一摇的每一个活动
     *
     * @param context
     * @param keyWords
     * @param city
     * @param ncid
     * @param orderType
     * @param state
     * @param nowpage
     * @param pagesize
     * @param task
     */
    public static void searchNewsByType(Context context, String keyWords,
                                        String city, String ncid, String orderType, String state,
                                        int nowpage, int pagesize, MyIAsynTask task) {
        // orderType is the last parameter in the value list because its name, "news.nowSginCount",
        // is last in the name list, even though it comes before state in the method signature.
        RequestParams params = appendParams(toStringsArray(new String[]{"keyWords",
                        "news.userTable.city", "news.newsclassification.ncid",
                        "news.state", "nowpage", "pagesize", "news.nowSginCount"}), toStringsArray(keyWords, city,
                ncid, state, nowpage, pagesize, orderType));
        // Same endpoint as the shorter overload; the server sees the extra "news.nowSginCount"
        // field only when this overload is used.
        Util.asynTask(context, Web.searchNewsByType, params, task);
    }

    /**
     * 搜索距离内的摇摇活动
     *
     * @param context
     * @param keyWords
     * @param city
     * @param ncid
     * @param orderType
     * @param state
     * @param nowpage
     * @param pagesize
     * @param time
     * @param task
     */
    public static void searchNewsByType(Context context, String keyWords,
                                        String city, String ncid, String orderType, String state,
                                        int nowpage, int pagesize, String time, MyIAsynTask task) {
        // Extends the previous overload with "news.time" as the eighth pair. The value order keeps
        // time last to match its name, so reordering either array would send values under the
        // wrong fields.
        RequestParams params = appendParams(toStringsArray(new String[]{"keyWords",
                        "news.userTable.city", "news.newsclassification.ncid",
                        "news.state", "nowpage", "pagesize", "news.nowSginCount",
                        "news.time"}), toStringsArray(keyWords, city, ncid, state, nowpage, pagesize,
                orderType, time));
        // Same endpoint again; this overload adds both the ordering and the time fields.
        Util.asynTask(context, Web.searchNewsByType, params, task);
    }

    /**
     * 根据新闻id查询新闻
     *
     * @param context
     * @param newsid
     * @param task
     */
    public static void getNewsMessage(Context context, String newsid,
                                      MyIAsynTask task) {
        // A single-field request: toStringsArray is given an explicit String array here instead of
        // separate arguments.
        RequestParams params = appendParams(toStringsArray(new String[]{"news.newsid"}),
                toStringsArray(new String[]{newsid}));
        // The news id is the only input, sent as "news.newsid".
        Util.asynTask(context, Web.getNewsMessage, params, task);
    }

    /**
     * 顶内容
     *
     * @param context
     * @param count
     * @param mNewsId
     * @param task
     */
    public static void upToNews(Context context, int count, int mNewsId,
                                MyIAsynTask task) {
        // count goes under "news.favour" and mNewsId under "news.newsid"; both are ints, so
        // toStringsArray receives int arguments here.
        RequestParams params = appendParams(toStringsArray(new String[]{"news.favour",
                "news.newsid"}), toStringsArray(count, mNewsId));
        // Uses its own endpoint constant, separate from downToNews, even though the two methods
        // build the same shape of request.
        Util.asynTask(context, Web.upToNews, params, task);
    }

    /**
     * 踩内容
     */
    public static void downToNews(Context context, int count, int mNewsId,
                                  MyIAsynTask task) {
        // Mirror of upToNews: the count is sent under "news.oppose" instead of "news.favour".
        RequestParams params = appendParams(toStringsArray(new String[]{"news.oppose",
                "news.newsid"}), toStringsArray(count, mNewsId));
        // Posts to Web.downToNews with the same two-field shape as upToNews.
        Util.asynTask(context, Web.downToNews, params, task);
    }

    /**
     * 添加收藏
     *
     * @param context
     * @param newsId
     * @param userId
     * @param goodid
     * @param task
     */
    public static void addCollect(Context context, String newsId, int userId,
                                  String goodid, MyIAsynTask task) {
        // TextUtils.isEmpty is true for both null and "", so either value selects the goods
        // branch. A non-empty newsId selects the news branch and goodid is then ignored.
        if (TextUtils.isEmpty(newsId)) {
            // Goods collect: for example userId 7 with goodid "12" sends
            // collect.userTable.userid=7 and collect.goods.goodsid=12, with no news id at all.
            RequestParams params = appendParams(toStringsArray(new String[]{
                    "collect.userTable.userid", "collect.goods.goodsid"}), toStringsArray(userId, goodid));
            // Both branches post to the same Web.addCollect endpoint; only the fields sent tell
            // the server whether a news item or a goods item is being collected.
            Util.asynTask(context, Web.addCollect, params, task);
        } else {
            // News collect: the news id comes first here, the reverse of the goods branch, and the
            // order of values matches the order of names.
            RequestParams params = appendParams(toStringsArray(new String[]{
                    "collect.news.newsid", "collect.userTable.userid"}), toStringsArray(newsId,
                    userId));
            // Same endpoint as the goods branch above.
            Util.asynTask(context, Web.addCollect, params, task);
        }

    }

    /**
     * 查询收藏
     *
     * @param context
     * @param mNewsId
     * @param userId
     * @param task
     */
    public static void checkUserCollectNews(Context context, int mNewsId,
                                            int userId, MyIAsynTask task) {
        // Same field names as the news branch of addCollect, but both ids are ints here instead of
        // a String news id.
        RequestParams params = appendParams(toStringsArray(new String[]{
                "collect.news.newsid", "collect.userTable.userid"}), toStringsArray(mNewsId,
                userId));
        // The answer to whether this user has collected this news item comes back through task.
        Util.asynTask(context, Web.checkUserCollectNews, params, task);

    }

    /**
     * 取消收藏
     *
     * @param context
     * @param collectid
     * @param task
     */
    public static void deleteCollect(Context context, String collectid,
                                     MyIAsynTask task) {
        // Removal is keyed only by collectid, so the caller must already hold the id of the
        // collect record, not the news or goods id.
        RequestParams params = appendParams(toStringsArray(new String[]{"collect.collectid"}),
                toStringsArray(new String[]{collectid}));
        // Posts to Web.deleteCollect with that single id.
        Util.asynTask(context, Web.deleteCollect, params, task);
    }

    /**
     * 获取评论
     *
     * @param context
     * @param newsid
     * @param pageNo
     * @param pageSize
     * @param task
     */
    public static void getNewsCommentsBuNewsId(Context context, String newsid,
                                               int pageNo, int pageSize, MyIAsynTask task) {
        // Comments are paged with the same "nowpage"/"pagesize" names used by the search and list
        // calls in this class.
        RequestParams params = appendParams(toStringsArray(new String[]{"comment.news.newsid",
                "nowpage", "pagesize"}), toStringsArray(newsid, pageNo, pageSize));
        // The endpoint constant keeps its spelling as getNewsCommentsBuNewsId.
        Util.asynTask(context, Web.getNewsCommentsBuNewsId, params, task);
    }

    /**
     * 增加评论
     *
     * @param context
     * @param newsid
     * @param message
     * @param userId
     * @param task
     */
    public static void addComment(Context context, int newsid, String message,
                                  int userId, MyIAsynTask task) {
        // comment.state is fixed at 1 for a plain comment; addVote sends the same fields with
        // state 5 to the same endpoint.
        RequestParams params = appendParams(toStringsArray(new String[]{"comment.news.newsid",
                "comment.userTable.userid", "comment.message", "comment.state"}),
                toStringsArray(newsid, userId, message, 1));
        // Posts to Web.addComment.
        Util.asynTask(context, Web.addComment, params, task);

    }

    /**
     * 增加投票
     *
     * @param context
     * @param newsid
     * @param message
     * @param userId
     * @param task
     */
    public static void addVote(Context context, int newsid, String message,
                               int userId, MyIAsynTask task) {
        // Identical to addComment except for the literal state: 5 instead of 1. For newsid 3,
        // userId 9 and message "A", the request is newsid=3, userid=9, message=A, state=5, which
        // is all that separates a vote from a comment.
        RequestParams params = appendParams(toStringsArray(new String[]{"comment.news.newsid",
                "comment.userTable.userid", "comment.message", "comment.state"}),
                toStringsArray(newsid, userId, message, 5));
        // Votes share the Web.addComment endpoint; there is no separate vote endpoint in this
        // method.
        Util.asynTask(context, Web.addComment, params, task);

    }

    /**
     * 查询商品
     *
     * @param context
     * @param description
     * @param pageNo
     * @param pageSize
     * @param task
     */
    public static void getGoodsByPaging(Context context, String description,
                                        int pageNo, int pageSize, MyIAsynTask task) {
        // description is sent as "goods.description" with the paging pair after it.
        RequestParams params = appendParams(toStringsArray(new String[]{"goods.description",
                "nowpage", "pagesize"}), toStringsArray(description, pageNo, pageSize));
        // Posts to Web.getGoodsByPaging.
        Util.asynTask(context, Web.getGoodsByPaging, params, task);
    }

    /**
     * 获取商品信息
     *
     * @param context
     * @param id
     * @param task
     */
    public static void getGoodsMessage(Context context, String id,
                                       MyIAsynTask task) {
        // The goods id is the only input, sent as "goods.goodsid".
        RequestParams params = appendParams(toStringsArray(new String[]{"goods.goodsid"}),
                toStringsArray(new String[]{id}));
        // Posts to Web.getGoodsMessage.
        Util.asynTask(context, Web.getGoodsMessage, params, task);
    }

    /**
     * 根据商品id查询评论
     *
     * @param context
     * @param id
     * @param mPageNo
     * @param mPageSize
     * @param task
     */
    public static void getNewsCommentsBuGoodsId(Context context, String id,
                                                int mPageNo, int mPageSize, MyIAsynTask task) {
        // Goods comments are looked up by "comment.goods.goodsid" rather than a news id, with the
        // usual paging fields after it.
        RequestParams params = appendParams(toStringsArray(new String[]{
                "comment.goods.goodsid", "nowpage", "pagesize"}), toStringsArray(id, mPageNo,
                mPageSize));
        // Posts to Web.getNewsCommentsBuGoodsId.
        Util.asynTask(context, Web.getNewsCommentsBuGoodsId, params, task);
    }

    /**
     * 查询某商品的评论总数
     *
     * @param context
     * @param id
     * @param task
     */
    public static void getGoodsCommentCount(Context context, String id,
                                            MyIAsynTask task) {
        // Same goods field as getNewsCommentsBuGoodsId but without paging, so the whole count is
        // requested in one call.
        RequestParams params = appendParams(toStringsArray(new String[]{"comment.goods.goodsid"}),
                toStringsArray(new String[]{id}));
        // The count comes back through task.
        Util.asynTask(context, Web.getGoodsCommentCount, params, task);
    }

    /**
     * 检查当前用户是否收藏此商品
     *
     * @param context
     * @param id
     * @param userid
     * @param task
     */
    public static void getUserCollectsByGoods(Context context, int id,
                                              int userid, MyIAsynTask task) {
        // Both ids are ints here, while addCollect takes the goods id as a String; the same two
        // names are sent either way.
        RequestParams params = appendParams(toStringsArray(new String[]{
                "collect.goods.goodsid", "collect.userTable.userid"}), toStringsArray(id, userid));
        // Posts to Web.getUserCollectsByGoods.
        Util.asynTask(context, Web.getUserCollectsByGoods, params, task);

    }

    /**
     * 添加换领商品的订单，生成订单
     *
     * @param context
     * @param userid
     * @param goodsid
     * @param tmonet
     * @param attributemessage
     * @param amount
     * @param newstock
     * @param newjifen
     * @param orderid
     * @param time
     * @param task
     */
    public static void addNewOrder(Context context, int userid, int goodsid, String tmonet, String attributemessage, String amount, int newstock, double newjifen, String orderid,
                                   String time, MyIAsynTask task) {
        // Twelve names and twelve values in matching order. order.state is fixed at 2. goodsid is
        // sent twice, as "goods.goodsid" and "gfOrder.goods.goodsid", and userid twice, as
        // "userTable.userid" and "order.userTable.userid". newstock and newjifen are the values
        // sent for stock and integralCount, and newjifen is a double.
        RequestParams params = appendParams(toStringsArray(new String[]{"userTable.userid",
                "goods.goodsid", "order.tmonet", "gfOrder.attributeMessage", "gfOrder.amount", "goods.stock", "userTable.integralCount", "order.orderid", "order.state", "order.addTime", "gfOrder.goods.goodsid", "order.userTable.userid"}), toStringsArray(userid, goodsid, tmonet,
                attributemessage, amount, newstock, newjifen, orderid, 2, time, goodsid, userid));
        // One call to Web.addNewOrder carries the order, the goods stock and the user's integral
        // count together.
        Util.asynTask(context, Web.addNewOrder, params, task);
    }

    /**
     * 修改支付密码
     *
     * @param context
     * @param userid
     * @param payPassword
     * @param task
     */
    public static void updatePayPassword(Context context, int userid,
                                         String payPassword, MyIAsynTask task) {
        // The new pay password is sent as given, next to the user id.
        RequestParams params = appendParams(toStringsArray(new String[]{"user.userid",
                "user.payPassword"}), toStringsArray(userid, payPassword));
        // Posts to Web.updatePayPassword.
        Util.asynTask(context, Web.updatePayPassword, params, task);
    }

    /**
     * @param context
     * @param id
     * @param task
     */
    public static void getUserTableMessage(Context context, int id,
                                           MyIAsynTask task) {

        // A single int is passed straight to toStringsArray, with no array wrapper.
        RequestParams params = appendParams(toStringsArray(new String[]{"user.userid"}), toStringsArray(id));
        // Posts to Web.getUserTableMessage.
        Util.asynTask(context, Web.getUserTableMessage, params, task);
    }

    /**
     * 查询栏目新闻列表
     *
     * @param context
     * @param categoryId
     * @param mPageNo
     * @param mPageSize
     * @param task
     */
    public static void getArticlesByCategoryId(Context context,
                                               String categoryId, int mPageNo, int mPageSize, MyIAsynTask task) {
        // Here the paging fields come before the category id, the reverse of the other paged
        // calls; the value list follows that same order.
        RequestParams params = appendParams(toStringsArray(new String[]{"nowpage", "pagesize",
                "article.category.categoryid"}), toStringsArray(mPageNo, mPageSize, categoryId));
        // Posts to Web.getArticlesByCategoryId.
        Util.asynTask(context, Web.getArticlesByCategoryId, params,
                task);
    }

    /**
     * 查询文章信息
     *
     * @param context
     * @param mArticleId
     * @param task
     */
    public static void getArticleMessage(Context context, String mArticleId,
                                         MyIAsynTask task) {
        // The article id is the only input, sent as "article.articleid".
        RequestParams params = appendParams(toStringsArray(new String[]{"article.articleid"}),
                toStringsArray(new String[]{mArticleId}));
        // Posts to Web.getArticleMessage.
        Util.asynTask(context, Web.getArticleMessage, params, task);
    }

    /**
     * 判断当前活动是否结束
     *
     * @param context
     * @param newsid
     * @param userid
     * @param task
     */
    public static void getClickNewsByUserId(Context context, String newsid,
                                            String userid, MyIAsynTask task) {

        // Looks up a clickNews record by news id and user id, both passed as Strings.
        RequestParams params = appendParams(toStringsArray(new String[]{
                "clickNews.news.newsid", "clickNews.userTable.userid"}), toStringsArray(new String[]{newsid,
                userid}));
        // Posts to Web.getClickNewsByUserId.
        Util.asynTask(context, Web.getClickNewsByUserId, params, task);

    }

    /**
     * 通过userid和newsid和cntype执行参加总人数递增处理
     *
     * @param context
     * @param newsNumber
     * @param newsid
     * @param userid
     * @param time
     * @param type
     * @param task
     */
    public static void addClickByActivity(Context context, String newsNumber,
                                          String newsid, String userid, String time, String type,
                                          MyIAsynTask task) {
        // newsNumber is the first parameter but is sent last, as "clickNews.news.nowSginCount",
        // and type is sent as "clickNews.cnType"; the value array follows the name array, not the
        // signature.
        RequestParams params = appendParams(toStringsArray(new String[]{
                "clickNews.news.newsid", "clickNews.userTable.userid",
                "clickNews.cnType", "clickNews.addtime",
                "clickNews.news.nowSginCount"}), toStringsArray(new String[]{newsid, userid, type,
                time, newsNumber}));
        // Posts to Web.addClickByActivity.
        Util.asynTask(context, Web.addClickByActivity, params,
                task);
    }

    /**
     * @param context
     * @param userid
     * @param city
     * @param zone
     * @param province
     * @param address
     * @param log
     * @param lat
     * @param task
     */
    public static void updateUserLocation(Context context, int userid,
                                          String city, String zone, String province, String address,
                                          String log, String lat, MyIAsynTask task) {
        // log goes to "user.longitude" and lat to "user.latitude". address is listed last in both
        // arrays although it comes before them in the signature.
        RequestParams params = appendParams(toStringsArray(new String[]{"user.userid",
                "user.city", "user.zone", "user.province", "user.longitude",
                "user.latitude", "user.address"}), toStringsArray(userid, city, zone, province,
                log, lat, address));
        // Posts to Web.updateUserLocation.
        Util.asynTask(context, Web.updateUserLocation, params, task);
    }

    /**
     * 通过userid和newsid执行用积分参加活动
     *
     * @param context
     * @param newsid
     * @param fuserid
     * @param fjifen
     * @param userid
     * @param ujifen
     * @param newjifen
     * @param kouchu
     * @param task
     */
    public static void addClickByNews(Context context, String newsid,
                                      String fuserid, String fjifen, String userid, String ujifen,
                                      String newjifen, String kouchu, MyIAsynTask task) {
        // Nine pairs. fuserid and fjifen go to the news owner's userid and integralCount, userid
        // and ujifen to the joining user's, newjifen to "clickNews.news.integral" and kouchu to
        // "clickNews.news.credits". cnType is fixed at 1, and addtime is whatever Util.getTime
        // returns for the "yyyy-MM-dd HH:mm:ss" pattern when the request is built.
        RequestParams params = appendParams(toStringsArray(new String[]{
                "clickNews.news.userTable.userid", "clickNews.news.newsid",
                "clickNews.userTable.userid", "clickNews.addtime",
                "clickNews.cnType", "clickNews.news.integral",
                "clickNews.news.credits", "clickNews.userTable.integralCount",
                "clickNews.news.userTable.integralCount"}), toStringsArray(fuserid, newsid,
                userid, Util.getTime("yyyy-MM-dd HH:mm:ss"), 1, newjifen,
                kouchu, ujifen, fjifen));
        // Posts to Web.addClickByNews.
        Util.asynTask(context, Web.addClickByNews, params, task);
    }

    /**
     * 通过user获取myaccount的集合
     *
     * @param context
     * @param userid
     * @param type
     * @param mPageNo
     * @param mPageSize
     * @param task
     */
    public static void getMyaccountsByUser(Context context, String userid,
                                           String type, int mPageNo, int mPageSize, MyIAsynTask task) {
        // type is sent under "acountState", spelled that way; getOrdersByUser uses the same field
        // name for its state.
        RequestParams params = appendParams(toStringsArray(new String[]{
                "myaccount.userTable.userid", "acountState", "nowpage",
                "pagesize"}), toStringsArray(userid, type, mPageNo, mPageSize));
        // Posts to Web.getMyaccountsByUser.
        Util.asynTask(context, Web.getMyaccountsByUser, params, task);
    }

    /**
     * 查询当前用户收藏的所有新闻
     *
     * @param context
     * @param userid
     * @param nowpage
     * @param pagesize
     * @param task
     */
    public static void getCollectsByUserNews(Context context, String userid,
                                             int nowpage, int pagesize, MyIAsynTask task) {
        // Same request body as getCollectsByUserGoods; only the endpoint tells news collects apart
        // from goods collects.
        RequestParams params = appendParams(toStringsArray(new String[]{
                "collect.userTable.userid", "nowpage", "pagesize"}), toStringsArray(userid,
                nowpage, pagesize));
        // Posts to Web.getCollectsByUserNews.
        Util.asynTask(context, Web.getCollectsByUserNews, params, task);
    }

    /**
     * 查询当前用户收藏的所有商品
     *
     * @param context
     * @param userid
     * @param mPageNo
     * @param mPageSize
     * @param task
     */
    public static void getCollectsByUserGoods(Context context, String userid,
                                              int mPageNo, int mPageSize, MyIAsynTask task) {
        // Same three fields as getCollectsByUserNews.
        RequestParams params = appendParams(toStringsArray(new String[]{
                "collect.userTable.userid", "nowpage", "pagesize"}), toStringsArray(userid,
                mPageNo, mPageSize));
        // Posts to Web.getCollectsByUserGoods, which is the only difference from the news version.
        Util.asynTask(context, Web.getCollectsByUserGoods, params,
                task);
    }

    /**
     * @param context
     * @param userid
     * @param state
     * @param mPageNo
     * @param mPageSize
     * @param task
     */
    public static void getOrdersByUser(Context context, String userid,
                                       String state, int mPageNo, int mPageSize, MyIAsynTask task) {
        // The state argument is sent under "acountState", and the user id under "user.userid"
        // instead of a collect or clickNews path.
        RequestParams params = appendParams(toStringsArray(new String[]{"user.userid", "acountState",
                "nowpage", "pagesize"}), toStringsArray(userid, state, mPageNo, mPageSize));
        // Posts to Web.getOrdersByUser.
        Util.asynTask(context, Web.getOrdersByUser, params, task);
    }

    /**
     * Sets an order's state by its numeric oid.
     */
    public static void updateOrderState(Context context, int oid, int state,
                                        MyIAsynTask task) {
        // State is listed first and oid second in both arrays, the reverse of the parameter order.
        RequestParams params = appendParams(toStringsArray(new String[]{"order.state",
                "order.oid"}), toStringsArray(state, oid));
        // Posts to Web.updateOrderState.
        Util.asynTask(context, Web.updateOrderState, params, task);
    }

    /**
     * 查询积分排行榜
     *
     * @param context
     * @param task
     */
    public static void getRanking(Context context, MyIAsynTask task) {
        // No parameters are built; this Util.asynTask overload takes only the context, endpoint
        // and callback.
        Util.asynTask(context, Web.getRanking, task);


    }

    /**
     * 查询当前用户的所有发表的新闻
     *
     * @param context
     * @param userid
     * @param nowpage
     * @param pagesize
     * @param task
     */
    public static void getNewsByUser(Context context, int userid, int nowpage, int pagesize,
                                     MyIAsynTask task) {
        // Lists news published by one user, paged with nowpage and pagesize.
        RequestParams params = appendParams(toStringsArray(new String[]{"news.userTable.userid",
                "nowpage", "pagesize"}), toStringsArray(userid, nowpage, pagesize));
        // Posts to Web.getNewsByUser.
        Util.asynTask(context, Web.getNewsByUser, params, task);

    }

    /**
     * 删除当前选择的新闻
     *
     * @param context
     * @param ids
     * @param task
     */
    public static void deleteNews(Context context, String ids, MyIAsynTask task) {
        // All ids are sent as one string under "newsids", so the caller decides how several ids
        // are joined into it.
        RequestParams params = appendParams(toStringsArray(new String[]{"newsids"}), toStringsArray(new String[]{ids}));
        // Posts to Web.deleteNews.
        Util.asynTask(context, Web.deleteNews, params, task);

    }

    /**
     * 用户登录
     *
     * @param context
     * @param login
     * @param password
     * @param task
     */
    public static void loginByName(Context context, String login,
                                   String password, MyIAsynTask task) {
        // Login name and password are sent as "user.userlogin" and "user.userpassword".
        RequestParams params = appendParams(toStringsArray(new String[]{"user.userlogin",
                "user.userpassword"}), toStringsArray(new String[]{login, password}));
        // The endpoint is Web.appLogin, not one named after this method.
        Util.asynTask(context, Web.appLogin, params, task);

    }

    /**
     * 用户注册
     *
     * @param phone,password,loactionmessage
     */
    public static void register(Context context, String phone, String password,
                                String city, String longitude, String latitude,
                                MyIAsynTask myIAsynTask) {
        // Long.parseLong(phone) throws NumberFormatException if phone is null, empty or not a
        // number that fits in a long, so registration fails before any request is sent. The same
        // phone string is also sent as the login name, nickname is taken from Util.rePhone(phone),
        // user.state is fixed at 1, and jointime comes from Util.getTime with the "yyyy-MM-dd
        // HH:mm:ss" pattern.
        RequestParams params = appendParams(toStringsArray(new String[]{"user.phone",
                        "user.userpassword", "user.userlogin", "user.city",
                        "user.longitude", "user.latitude", "user.state",
                        "user.jointime", "user.nickname"}),

                toStringsArray(Long.parseLong(phone), password, phone, city, longitude,
                latitude, 1, Util.getTime("yyyy-MM-dd HH:mm:ss"),
                Util.rePhone(phone)));
        // The callback parameter is named myIAsynTask here, but it is used the same way as task
        // elsewhere.
        Util.asynTask(context, Web.register, params, myIAsynTask);

    }

    /**
     * 获取所有新闻分类
     *
     * @param context
     * @param myIAsynTask
     */

    public static void getAppAllNewsclassifications(Context context,
                                                    MyIAsynTask myIAsynTask) {
        // Request with no parameters; the classification list comes back through myIAsynTask.
        Util.asynTask(context, Web.getAppAllNewsclassifications, myIAsynTask);

    }


    /**
     * @param context
     * @param parentId
     * @param myIAsynTask
     */

    public static void getAllProvincesByParentId(Context context,
                                                 String parentId, MyIAsynTask myIAsynTask) {
        // parentId is the only field sent.
        RequestParams params = appendParams(toStringsArray(new String[]{"parentId"}),
                toStringsArray(new String[]{parentId}));
        // Posts to Web.getAllProvincesByParentId.
        Util.asynTask(context, Web.getAllProvincesByParentId, params,
                myIAsynTask);

    }

    /**
     * 上传图片
     *
     * @param context
     * @param bytes
     * @param filenames
     * @param myIAsynTask
     */

    public static void addPicture(Context context, String bytes,
                                  String filenames, MyIAsynTask myIAsynTask) {
        // The image data is passed as a String under "file", with the name under "fileName".
        RequestParams params = appendParams(toStringsArray(new String[]{"file", "fileName"}),
                toStringsArray(new String[]{bytes, filenames}));
        // Unlike every other method, this one posts through BaseUtility.postAsynTask to
        // Web.imageIp and does not pass the context.
        BaseUtility.postAsynTask(Web.imageIp, params, myIAsynTask);


    }

    /**
     * 上传新闻
     *
     * @param context
     * @param jsonArray
     * @param picname
     * @param myIAsynTask
     */

    public static void addAppNews(Context context, String jsonArray,
                                  String picname, MyIAsynTask myIAsynTask) {
        // jsonArray is sent as "message" and picname as "picurls", so any picture names are
        // expected to be already combined into that one string.
        RequestParams params = appendParams(toStringsArray(new String[]{"message", "picurls"}),
                toStringsArray(new String[]{jsonArray, picname}));
        // Posts to Web.addAppNews.
        Util.asynTask(context, Web.addAppNews, params, myIAsynTask);

    }

    /**
     * 获取当前最新版本
     *
     * @param context
     * @param myIAsynTask
     */

    public static void getNewVersions(Context context, MyIAsynTask myIAsynTask) {
        // Request with no parameters to Web.getNewVersions.
        Util.asynTask(context, Web.getNewVersions, myIAsynTask);

    }

    /**
     * 获得城市地区乡镇列表
     *
     * @param context
     * @param myIAsynTask
     */

    public static void getCityAreaStreets(Context context,
                                          MyIAsynTask myIAsynTask) {
        // Request with no parameters; the endpoint constant is spelled geyCityAreaStreets.
        Util.asynTask(context, Web.geyCityAreaStreets, myIAsynTask);

    }

    /**
     * @param context
     * @param countnet
     * @param id
     * @param mUpadateToNews
     */

    public static void updateNewsfShareCount(Context context, int countnet,
                                             int id, MyIAsynTask mUpadateToNews) {
        // countnet is sent as "news.favour", the same field upToNews uses, but it posts to a
        // different endpoint.
        RequestParams params = appendParams(toStringsArray(new String[]{"news.newsid",
                "news.favour"}), toStringsArray(id, countnet));
        // Posts to Web.updateNewsfShareCount.
        Util.asynTask(context, Web.updateNewsfShareCount, params,
                mUpadateToNews);

    }

    /**
     * Looks up comments for one news item and one user; both ids are Strings.
     */
    public static void getNewsCommentsByUserAndNews(Context context,
                                                    String userId, String newid, MyIAsynTask mNewCallBack) {
        // The news id comes before the user id in both arrays, the reverse of the method's
        // parameter order.
        RequestParams params = appendParams(toStringsArray(new String[]{"comment.news.newsid",
                "comment.userTable.userid"}), toStringsArray(new String[]{newid, userId}));
        // Posts to Web.getNewsCommentsByUserAndNews.
        Util.asynTask(context, Web.getNewsCommentsByUserAndNews, params,
                mNewCallBack);


    }

    /**
     * Pages votes for a news item using the same fields as getNewsCommentsBuNewsId, but posts to a
     * separate endpoint.
     */
    public static void getNewsVoteByNewsId(Context context, String id,
                                           int page, int size, MyIAsynTask mMyAsynTask) {
        // The news id is followed by page and size under "nowpage" and "pagesize".
        RequestParams params = appendParams(toStringsArray(new String[]{"comment.news.newsid",
                "nowpage", "pagesize"}), toStringsArray(id, page, size));
        // Posts to Web.getNewsVoteByNewsId.
        Util.asynTask(context, Web.getNewsVoteByNewsId, params, mMyAsynTask);
    }

    /**
     * Sends a user id and a free-form message string, with plain field names "userid" and
     * "message".
     */
    public static void updateUserMessage(Context context, String userId,
                                         String message, MyIAsynTask mNewCallBack) {
        // Both values are passed as an explicit String array in the same order as the names.
        RequestParams params = appendParams(toStringsArray(new String[]{"userid", "message"}),
                toStringsArray(new String[]{userId, message}));
        // Posts to Web.updateUserMessage.
        Util.asynTask(context, Web.updateUserMessage, params,
                mNewCallBack);

    }

    /**
     * Lists a user's clickNews records of one type, paged.
     */
    public static void getClickNewsByUser(Context context, String type,
                                          String userId, int pageNo, int pageSize, MyIAsynTask myAsynTask) {
        // userId comes before type in both arrays, the reverse of the signature, and type is sent
        // as "clickNews.cnType".
        RequestParams params = appendParams(toStringsArray(new String[]{
                "clickNews.userTable.userid", "clickNews.cnType", "nowpage",
                "pagesize"}), toStringsArray(userId, type, pageNo, pageSize));

        // Posts to Web.getClickNewsByUser.
        Util.asynTask(context, Web.getClickNewsByUser, params,
                myAsynTask);

    }


}
