/*
 * Wraps each backend action in one method that builds a form body, sends it asynchronously through
 * a new xUtils HttpUtils, and hands the response to the caller's callback. Most actions POST to
 * one api.php script and pick the action through the "ac" query value. A few use GET with values
 * in the query string, and the WeChat methods fill placeholders in URL templates from UrlConstDef.
 * Shared state comes from MainApplication statics: loginType becomes the "dataType" field, and
 * userinfo supplies uid and token, so many methods need a logged-in user first. Every method
 * returns void, and server responses reach only the callback.
 */
package com.t139.rrz.http;

import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.t139.rrz.MainApplication;
import com.t139.rrz.beans.ActiveStuBean;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.BindPhoneBean;
import com.t139.rrz.beans.ChangeCodeResponseBean;
import com.t139.rrz.beans.ClassifiedBeanList;
import com.t139.rrz.beans.CoinBean;
import com.t139.rrz.beans.CollectNewsBean;
import com.t139.rrz.beans.EarnRecordBeanList;
import com.t139.rrz.beans.EarningsBean;
import com.t139.rrz.beans.FestivalBean;
import com.t139.rrz.beans.FhDataBean;
import com.t139.rrz.beans.FhListBean;
import com.t139.rrz.beans.FiveTxBean;
import com.t139.rrz.beans.GiftCodeStBean;
import com.t139.rrz.beans.IncomeBean;
import com.t139.rrz.beans.JFListResponseBean;
import com.t139.rrz.beans.JfdhListResponseBean;
import com.t139.rrz.beans.MemberUpLvBean;
import com.t139.rrz.beans.MembershipBean;
import com.t139.rrz.beans.MineBean;
import com.t139.rrz.beans.MsgBeans;
import com.t139.rrz.beans.MyCodeResponseBean;
import com.t139.rrz.beans.MyStudListBean;
import com.t139.rrz.beans.MyrewardResponseBean;
import com.t139.rrz.beans.MzUserInfo;
import com.t139.rrz.beans.NewsBeanList;
import com.t139.rrz.beans.NewsCountDownBean;
import com.t139.rrz.beans.NoticeBean;
import com.t139.rrz.beans.RankListBean;
import com.t139.rrz.beans.RankNoticeBean;
import com.t139.rrz.beans.RankUserBean;
import com.t139.rrz.beans.RefreshResBean;
import com.t139.rrz.beans.SignBean;
import com.t139.rrz.beans.SignValidateBean;
import com.t139.rrz.beans.TipsReqBean;
import com.t139.rrz.beans.TokenInfo;
import com.t139.rrz.beans.ToolsNumBean;
import com.t139.rrz.beans.TxBeanList;
import com.t139.rrz.beans.TxRequestBean;
import com.t139.rrz.beans.TxResponeBean;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.beans.WitdrawNoticeBean;
import com.t139.rrz.beans.WxlistResponseBean;
import com.t139.rrz.beans.WxnsResponseBean;
import com.t139.rrz.beans.YQBean;
import com.t139.rrz.beans.ZjfResponseBean;
import com.t139.rrz.utils.PreferenceManager;

public class HttpHepler {

    /**
     * The single shared instance, created lazily by getInstance. The class keeps no other state:
     * every request builds its own HttpUtils and RequestParams, so calls do not share connection
     * or body objects.
     */
    private static HttpHepler mInstance = null;

    /**
     * Private, so instances come only through getInstance.
     */
    private HttpHepler() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HttpHepler getInstance() {
        if (mInstance == null) {
            mInstance = new HttpHepler();
        }
        return mInstance;
    }

    /**
     * Fetches the news categories for a user. dataType maps loginType 0 to 1 and passes other
     * values through, so loginType 0 sends "1" and loginType 2 sends "2". Most later methods send
     * loginType unmapped, so 0 is sent there as "0".
     */
    public void getUserNewsCate(String uid, BaseRequestCallBack<ClassifiedBeanList> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getCat";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", (MainApplication.loginType == 0 ? 1 : MainApplication.loginType) + "");
        params.addBodyParameter("uid", uid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * Fetches one page of a category's news. The category goes under the key "cata", the page
     * under "page" and the list type under "o". Each number becomes text through concatenation, so
     * pageIndex 3 is sent as "3". Unlike getUserNewsCate, loginType is sent as it is.
     */
    public void getNewsListByCate(String cate, int listType, int pageIndex, String uid, BaseRequestCallBack<NewsBeanList> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getCatList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("cata", cate);
        params.addBodyParameter("page", pageIndex + "");
        params.addBodyParameter("o", listType + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Submits an article link for the given uid, with site_id fixed at "1". Appending "" to wx_url
     * turns a null link into the text "null" rather than a null parameter.
     */
    public void addArticle(String uid, String wx_url, BaseRequestCallBack<BaseResponse> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=addurl";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("site_id", "1");
        params.addBodyParameter("wx_url", wx_url + "");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Pages through the user's submitted articles. page and pagesize are sent as decimal text, so
     * page 2 with pagesize 20 gives "2" and "20".
     */
    public void getWzList(String uid, int page, int pagesize, BaseRequestCallBack<WxlistResponseBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=wzlist";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("site_id", "1");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", pagesize + "");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * Asks for an SMS code for a mobile number. No uid or token is sent, so it can run before
     * login, and the callback is typed to receive the response as text.
     */
    public void getValidate(String mobile, BaseRequestCallBack<String> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=sendms";
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Same body shape as getValidate (dataType and mobile) under a different action, so it also
     * needs no logged-in user.
     */
    public void getPwdValidate(String mobile, BaseRequestCallBack<String> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getForget";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("mobile", mobile);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Unlike the two methods above, sends the number under "tel" and adds "siteid" and the
     * logged-in uid instead of dataType. MainApplication.userinfo must already be set, or getUid()
     * throws NullPointerException before anything is sent; the same holds for every method below
     * that reads userinfo without a check. The key is spelled "siteid" here, while other actions
     * use "site_id", and each endpoint's spelling must be kept as it is.
     */
    public void getBindValidate(String mobile, BaseRequestCallBack<String> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getCode";
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("tel", mobile);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * Posts to the https form of the host, as do doRegist, resetPwd, bindPhone and unBindPhone;
     * most other actions use plain http. is_at and both credentials are passed through unchanged.
     */
    public void doLogin(String phone, String pwd, String is_at, BaseRequestCallBack<UserInfo> callBack) {
        String url = "https://api.newsapp.example/xlm78/api.php?ac=dologin";
        RequestParams params = new RequestParams();
        params.addBodyParameter("is_at", is_at);
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("username", phone);
        params.addBodyParameter("password", pwd);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Creates an account from mobile, password and SMS code. No uid is sent, so no logged-in user
     * is needed.
     */
    public void doRegist(String phone, String pwd, String code, BaseRequestCallBack<String> callBack) {
        String url = "https://api.newsapp.example/xlm78/api.php?ac=signup";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("code", code);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Sets a new password for a mobile number using its code. The keys are "mobile", "password"
     * and "code", the same as in doRegist, with only the action differing.
     */
    public void resetPwd(String mobile, String code, String password, BaseRequestCallBack<UserInfo> callBack) {
        String url = "https://api.newsapp.example/xlm78/api.php?ac=changPasswd";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("password", password);
        params.addBodyParameter("code", code);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Binds a phone to the logged-in account. The password goes under "pwd", not "password" as in
     * the login and signup actions, and "siteid" is spelled without an underscore.
     */
    public void bindPhone(String tel, String code, String password, BaseRequestCallBack<BindPhoneBean> callBack) {
        String url = "https://api.newsapp.example/xlm78/api.php?ac=bindTel";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("code", code);
        params.addBodyParameter("pwd", password);
        params.addBodyParameter("siteid", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Mirrors bindPhone without a code, sending uid, tel, pwd and siteid to the unbinding action.
     */
    public void unBindPhone(String tel, String password, BaseRequestCallBack<BindPhoneBean> callBack) {
        String url = "https://api.newsapp.example/xlm78/api.php?ac=unbundlingTel";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("pwd", password);
        params.addBodyParameter("siteid", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * The argument goes under "sfuid". The "uid" field always comes from MainApplication.userinfo,
     * so the parameter named uid here never fills the "uid" field.
     */
    public void bindCoachUid(String uid, BaseRequestCallBack<BindPhoneBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=setSfuid";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("sfuid", uid);
        params.addBodyParameter("site_id", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Sends dataType, the given uid and the stored token. The uid argument and userinfo's token
     * are independent of each other, so a caller passing some other id still sends the logged-in
     * user's token. getYqDate, getNewMsgCount, getEarnsHistory, getTxHistory and getYqPersonList
     * build the same three fields.
     */
    public void getEarns(String uid, BaseRequestCallBack<EarningsBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getDetail";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * uid, type and moneynum come from the bean, while the token comes from
     * MainApplication.userinfo. type and moneynum become text through concatenation, so a value of
     * 10 is sent as "10" and a null object value as "null".
     */
    public void txRequest(TxRequestBean bean, BaseRequestCallBack<TxResponeBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=txAction";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("uid", bean.getUid());
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        params.addBodyParameter("type", bean.getType() + "");
        params.addBodyParameter("moneynum", bean.getMoneynum() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Same three body fields as getEarns under another action.
     */
    public void getYqDate(String uid, BaseRequestCallBack<FhDataBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getYqDate";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * Same body as getEarns; the result is typed as SignValidateBean, the type several unrelated
     * actions here also use.
     */
    public void getNewMsgCount(String uid, BaseRequestCallBack<SignValidateBean> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getNewMsgNum";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);

    }

    /**
     * ac is appended to the query without any encoding, so it must be a bare action name. A null
     * ac produces "ac=null" through string concatenation. The body matches getEarns.
     */
    public void getEarnsHistory(String uid, String ac, BaseRequestCallBack<EarnRecordBeanList> callback) {
        // the caller picks the record endpoint through the "ac" action name
        String url = "http://api.newsapp.example/xlm78/api.php?ac=" + ac;
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Same body as getEarns; the result is typed as TxBeanList.
     */
    public void getTxHistory(String uid, BaseRequestCallBack<TxBeanList> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getTx";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Same body as getEarns, sent to the person-list action.
     */
    public void getYqPersonList(String uid, BaseRequestCallBack<YQBean> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getYqPersonList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Asks for one month's sign-in dates. m is compared as the exact text "0", so "00" is not
     * rolled over. The year is parsed only in that case, and a non-numeric y then throws
     * NumberFormatException before any request. For example, y "11" with m "0" becomes y "10" and
     * m "12", while y "11" with m "5" goes out unchanged.
     */
    public void getSignRecord(String y, String m, BaseRequestCallBack<SignBean> callback) {
        // 1月时上个月（0）是上一年的12月
        if ("0".equals(m)) {
            y = (Integer.parseInt(y) - 1) + "";
            m = "12";
        }
        // With no user set, nothing is sent and the callback is never invoked, so a caller waiting
        // on it gets no response at all.
        if (MainApplication.userinfo != null) {
            // Posts to signDate.php rather than api.php, as do doSign and doSignValidate.
            String url = "http://api.newsapp.example/xlm78/signDate.php?ac=signDate";
            RequestParams params = new RequestParams();
            params.addBodyParameter("dataType", MainApplication.loginType + "");
            params.addBodyParameter("uid", MainApplication.userinfo.getUid());
            params.addBodyParameter("token", MainApplication.userinfo.getToken());
            params.addBodyParameter("y", y);
            params.addBodyParameter("m", m);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
        }
    }

    /**
     * Posts the fixed type "sign" with the logged-in uid and token to signDate.php.
     */
    public void doSign(BaseRequestCallBack<BaseResponse> callback) {
        String url = "http://api.newsapp.example/xlm78/signDate.php?ac=signAc";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        params.addBodyParameter("type", "sign");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Sends only dataType, uid and token to the isShare action on signDate.php.
     */
    public void doSignValidate(BaseRequestCallBack<SignValidateBean> callback) {
        String url = "http://api.newsapp.example/xlm78/signDate.php?ac=isShare";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Attaches the whole byte array as the "img" part, with userinfo's getQ_tel() value as the
     * second argument; the bytes are not altered here. token and uid come from the logged-in user.
     */
    public void doUploadHead(byte[] datas, BaseRequestCallBack<SignValidateBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=uploadAction";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("img", MainApplication.userinfo.getQ_tel(), datas);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * Sends the new name under "nick_name", with uid and token taken from
     * MainApplication.userinfo.
     */
    public void updateNickName(String nickname, BaseRequestCallBack<SignValidateBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=changeUserName";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("nick_name", nickname);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * The body takes uid and token from MainApplication.userinfo.
     */
    public void getMsg(String uid, BaseRequestCallBack<MsgBeans> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getMsg";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts the message text under "msg" with the logged-in uid and token.
     */
    public void addMsg(String msg, BaseRequestCallBack<SignValidateBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=addMsg";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("msg", msg);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * sex is sent as decimal text, so 1 becomes "1".
     */
    public void updateSex(int sex, BaseRequestCallBack<SignValidateBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=changeUserSex";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        params.addBodyParameter("token", MainApplication.userinfo.getToken());
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("sex", sex + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Takes a plain RequestCallBack<String>, so the caller receives the response text and parses
     * it itself. tipe is sent as text under the key spelled "tipe", and uid comes from the
     * logged-in user.
     */
    public void getShareUrl(String id, int tipe, RequestCallBack<String> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=shareurl";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("id", id);
        params.addBodyParameter("tipe", tipe + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Only dataType is sent, and the response reaches the caller as raw text.
     */
    public void getShareMethod(RequestCallBack<String> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=shareMode";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Works with a null MainApplication.userinfo: uid is added only when a user is set, so before
     * login the body holds just dataType.
     */
    public void refresh(BaseRequestCallBack<RefreshResBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=doRefresh";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        if (MainApplication.userinfo != null) {
            params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * The body is just dataType, so this runs without a logged-in user.
     */
    public void getPayWarn(BaseRequestCallBack<RefreshResBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getPaywarn";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * The body is just dataType, like getPayWarn.
     */
    public void getShareTips(BaseRequestCallBack<TipsReqBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=tips";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dataType", MainApplication.loginType + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Takes uid and token as arguments instead of reading userinfo, so it can run before
     * MainApplication.userinfo is filled. dataType is fixed at 1 in the query string rather than
     * taken from loginType.
     */
    public void getMzUserInfo(BaseRequestCallBack<MzUserInfo> callBack, String uid, String token) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getinfo&dataType=1";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Fills the code into the OAuth URL template. String.replace swaps every occurrence of "CODE",
     * and a null code throws NullPointerException. The request is a GET with no body, the response
     * arrives as raw text, and the log line omits the code.
     */
    public void getWxToken(String code, RequestCallBack<String> callBack) {

        String url = UrlConstDef.OAUTH_URL.replace("CODE", code);
        Log.i("wxoprate", "requesting access token");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * GET with uid placed in the query string as given, with no encoding. uid must hold only
     * characters valid in a query, and no RequestParams object is used.
     */
    public void getMyCode(String uid, BaseRequestCallBack<MyCodeResponseBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=my_code&uid=" + uid;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * Posts only uid to the change_good_index action.
     */
    public void getWxns(String uid, BaseRequestCallBack<WxnsResponseBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=change_good_index";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * goodid is an int here and is sent as text under "id", so 7 becomes "7".
     */
    public void xzGood(String uid, int goodid, BaseRequestCallBack<BaseResponse> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=xz_good";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id", goodid + "");

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Here the id arrives as a String and is sent unchanged, along with gift_record_id.
     */
    public void xzGoodPay(String uid, String goodid, String gift_record_id, BaseRequestCallBack<BaseResponse> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=xz_good_pay";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id", goodid);
        params.addBodyParameter("gift_record_id", gift_record_id);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts only uid to the xz_good_list action.
     */
    public void getMyreward(String uid, BaseRequestCallBack<MyrewardResponseBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=xz_good_list";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Sends uid and id to the used_jp action as given.
     */
    public void used_jp(String uid, String id, BaseRequestCallBack<BaseResponse> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=used_jp";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id", id);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * GET with uid concatenated into the query, as in getMyCode.
     */
    public void getJflist(String uid, BaseRequestCallBack<JFListResponseBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=jf_list&uid=" + uid;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * GET with no user data, so it works without login.
     */
    public void getZjfIndex(BaseRequestCallBack<ZjfResponseBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=zhuanjifen2";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * Both values go into the query unencoded. For example, uid "7" with id "3" ends the URL with
     * "&uid=7&id=3".
     */
    public void getDhdetail(String uid, String id, BaseRequestCallBack<ChangeCodeResponseBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=dhlist&uid=" + uid + "&id=" + id;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * GET with no parameters.
     */
    public void getDhList(BaseRequestCallBack<JfdhListResponseBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=jfdh";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * Sends uid and id in the form body of a POST rather than in the query, unlike getDhdetail.
     */
    public void doDh(String uid, String id, BaseRequestCallBack<BaseResponse> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=dhinfo";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id", id);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * Needs a TokenInfo holding the access token and openid. ACCESS_TOKEN is substituted first and
     * OPENID second, each replace covering every occurrence. A null value from either getter makes
     * replace throw NullPointerException before any request is made.
     */
    public void getWxUserInfo(TokenInfo token, RequestCallBack<String> callback) {
        String url = UrlConstDef.USERINFO_URL;
        url = url.replace("ACCESS_TOKEN", token.getAccess_token()).replace("OPENID", token.getOpenid());
        Log.i("wxoprate", "requesting user info");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    /**
     * Sends the stored WeChat profile as JSON under "wxinfo", passes sx through, and sends channel
     * under "is_at" with dataType fixed at "1". MainApplication.s_WxUserInfo and s_TokenInfo must
     * both be non-null.
     */
    public void uploadWxInfo(RequestCallBack<String> callback, String sx, String channel) {
        String url = UrlConstDef.wx_login;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        // The unionid must be copied into the profile before toJson, or the JSON would carry
        // whatever unionid the profile already held. This writes into the shared s_WxUserInfo
        // object, so the change stays visible to later readers.
        MainApplication.s_WxUserInfo.setUnionid(MainApplication.s_TokenInfo.getUnionid());
        String wxinfo = gson.toJson(MainApplication.s_WxUserInfo);
        params.addBodyParameter("wxinfo", wxinfo);
        params.addBodyParameter("sx", sx);
        params.addBodyParameter("is_at", channel);
        params.addBodyParameter("dataType", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);

    }

    /**
     * Variant for a user already logged in. Besides the same unionid copy, JSON and "is_at", it
     * sends the current uid and the username and password saved by PreferenceManager, and no
     * dataType. MainApplication.userinfo must be set.
     */
    public void reUploadWxInfo(RequestCallBack<String> callback, String channel) {
        String url = UrlConstDef.wx_relogin;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        MainApplication.s_WxUserInfo.setUnionid(MainApplication.s_TokenInfo.getUnionid());
        String wxinfo = gson.toJson(MainApplication.s_WxUserInfo);
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("wxinfo", wxinfo);
        params.addBodyParameter("is_at", channel);
        params.addBodyParameter("username", PreferenceManager.getUserName());
        params.addBodyParameter("password", PreferenceManager.getPassword());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * GET with no parameters; the response is typed as BaseResponse.
     */
    public void getHelp(BaseRequestCallBack<BaseResponse> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getHelp";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    /**
     * GET with no parameters, like getHelp.
     */
    public void getTS(BaseRequestCallBack<BaseResponse> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=ts";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    /**
     * Reports one news item under "news_id" with the given uid. dataType comes from loginType
     * here, while the other news actions below fix it at "1".
     */
    public void getCoin(String uid, String newsid, BaseRequestCallBack<CoinBean> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=read_wz_integral";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("news_id", newsid);
        params.addBodyParameter("dataType", MainApplication.loginType + "");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Posts the logged-in uid with dataType fixed at "1".
     */
    public void getSaoys(BaseRequestCallBack<BindPhoneBean> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=addimg";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("dataType", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Sends the news id under "news_id" with the logged-in uid and dataType fixed at "1", and the
     * callback is typed to take text.
     */
    public void getShareNewsReward(String news_id, BaseRequestCallBack<String> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=share_keep_wz";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("news_id", news_id);
        params.addBodyParameter("dataType", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Sends uid, type as text and a constant gift_code of "1".
     */
    public void getRealIncome(BaseRequestCallBack<BaseResponse> callback, int type) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=sha_shouru_real";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("gift_code", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Same fields as getRealIncome plus the amount under "money" as decimal text, so 150 is sent
     * as "150".
     */
    public void getFakeIncome(int income, BaseRequestCallBack<BaseResponse> callback, int type) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=sha_shouru_fake";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("money", income + "");
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("gift_code", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Posts only the logged-in uid.
     */
    public void getIncomeShareReward(BaseRequestCallBack<IncomeBean> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=sha_shouru";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Sends the logged-in uid with site_id fixed at "1".
     */
    public void getLjfhList(BaseRequestCallBack<FhListBean> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getFhList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("site_id", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * The page index goes under "pagerindex", not "page" as in other list actions, and type is
     * sent as text.
     */
    public void getMyStudList(BaseRequestCallBack<MyStudListBean> callback, int pagerIndex, int type) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=getMyTdList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("pagerindex", pagerIndex + "");
        params.addBodyParameter("type", type + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Sends tdid with the logged-in uid and site_id "1".
     */
    public void getAwakeStu(String tdid, BaseRequestCallBack<BaseResponse> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=awaken";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("tdid", tdid);
        params.addBodyParameter("site_id", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Posts only the logged-in uid.
     */
    public void getFestival(BaseRequestCallBack<FestivalBean> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=hdset";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * The four news fields are passed through as given strings, alongside the logged-in uid and
     * dataType "1".
     */
    public void setCollectNews(String news_id, String news_title, String news_file, String news_time, BaseRequestCallBack<BaseResponse> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=add_keep_wz";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("news_id", news_id);
        params.addBodyParameter("dataType", "1");
        params.addBodyParameter("news_title", news_title);
        params.addBodyParameter("news_file", news_file);
        params.addBodyParameter("news_time", news_time);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Sends the page as decimal text with the logged-in uid and dataType "1".
     */
    public void getCollectList(int page, BaseRequestCallBack<CollectNewsBean> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=keep_wz_list";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("dataType", "1");
        params.addBodyParameter("page", page + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);

    }

    /**
     * Posts only the logged-in uid to the tghd action.
     */
    public void getNewsCountDown(BaseRequestCallBack<NewsCountDownBean> callback) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=tghd";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * This method and the three after it each post only the logged-in uid and differ only in the
     * action name and the callback type.
     */
    public void getMemberShipData(BaseRequestCallBack<MembershipBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=member";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    public void getMemberShipUpLv(BaseRequestCallBack<MemberUpLvBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=member_activation";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    public void getMemberShipDayReward(BaseRequestCallBack<BaseResponse> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=member_tasks";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    public void getMemberShipMonthReward(BaseRequestCallBack<BaseResponse> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=member_tasks_month";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * This list action takes its page number under the short key "p".
     */
    public void getActiveStuList(BaseRequestCallBack<ActiveStuBean> callBack, int pagerIndex) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=jhtd_list";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("p", pagerIndex + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * Posts only the logged-in uid.
     */
    public void getToolsCount(BaseRequestCallBack<ToolsNumBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=dj_list";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * guid and type are both passed through as given strings.
     */
    public void giveToolsActive(BaseRequestCallBack<BaseResponse> callBack, String guid, String type) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=dj_give";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("guid", guid);
        params.addBodyParameter("type", type);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts only the logged-in uid.
     */
    public void getFiveWithdrawCountDown(BaseRequestCallBack<FiveTxBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=tx5time";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts an empty form body, so no login is needed.
     */
    public void getWithdrawNotice(BaseRequestCallBack<WitdrawNoticeBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=pay_notice";
        RequestParams params = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts only the logged-in uid to the ranking-entry action.
     */
    public void joinRank(BaseRequestCallBack<BaseResponse> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=day_ranking_entered";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts only the logged-in uid, to check ranking entry.
     */
    public void getRankStatus(BaseRequestCallBack<BaseResponse> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=ranking_entered_check";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * This method and the next two post an empty body and differ only by the day, week or month
     * action, so the ranking lists need no login.
     */
    public void getDayRankList(BaseRequestCallBack<RankListBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=ranking_day";
        RequestParams params = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    public void getWeekRankList(BaseRequestCallBack<RankListBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=ranking_week";
        RequestParams params = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    public void getMonthRankList(BaseRequestCallBack<RankListBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=ranking_month";
        RequestParams params = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts only the logged-in uid to get that user's own ranking.
     */
    public void getUserRank(BaseRequestCallBack<RankUserBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=ranking_user";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * arts is sent unchanged as a single string under "strid".
     */
    public void delectUserCol(BaseRequestCallBack<BaseResponse> callBack, String arts) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=wz_out";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("strid", arts);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts only the logged-in uid.
     */
    public void getInitMine(BaseRequestCallBack<MineBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=newmyjiemian";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts only the logged-in uid.
     */
    public void getInitNotice(BaseRequestCallBack<NoticeBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=changjing";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts only the logged-in uid.
     */
    public void getRankNotice(BaseRequestCallBack<RankNoticeBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=ranking_notice";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Sends the caller's code under "gift_code", where getRealIncome and getFakeIncome send a
     * constant "1".
     */
    public void getNewGift(BaseRequestCallBack<BaseResponse> callBack, String code) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=gift_give";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        params.addBodyParameter("gift_code", code);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Posts only the logged-in uid.
     */
    public void initGiftCodeSt(BaseRequestCallBack<GiftCodeStBean> callBack) {
        String url = "http://api.newsapp.example/xlm78/api.php?ac=gift_img";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MainApplication.userinfo.getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

}
