/*
 * Holds the checkout state for one payment session in a lazily created shared instance: the order
 * and its single fee item, the server's payment and recharge channels, account resources such as
 * balance and bound bank cards, and the current fee and channel selection. The notify methods
 * replace parts of this state and then rerun filterPayTypes or filterChargeTypes. Those filters
 * drop channels whose computed price is below their minimum, whose recharge denominations are
 * missing, or whose card config has no cards. init must run before notifyPayTypeInfo and before
 * any filtering, because both read the two card configs it creates. notifyClean or destroy drops
 * the shared reference.
 */
package com.fentenix.interfaces.bean.cashier;

import android.content.Context;
import android.text.TextUtils;

import com.fentenix.interfaces.bean.MobileCardConfig;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.response.BegSessionRspponse;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;
import com.fentenix.utils.NumberFormatter;
import com.fentenix.utils.DecimalMath;
import com.fentenix.utils.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 收银台核心数据，如计费信息、支付方式、可用余额、通道信息等与收银台核心相关的数据存储在此类中
 */
public class Cashier {
    // 单例实例对象
    private static Cashier cashierInstance;

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each building one. After notifyClean or destroy clear the
     * field, the next call builds a fresh object whose card configs stay null until init runs.
     */
    public static Cashier instance() {
        if (null == cashierInstance) {
            synchronized (Cashier.class) {
                if (null == cashierInstance) {
                    cashierInstance = new Cashier();
                }
            }
        }
        return cashierInstance;
    }

    // 标示进入支付渠道的方式
    public static final int CHARGE = 0;// 充值
    public static final int PAY = 1;// 支付

    // 用于一键支付直接支付
    public static final int ONECLICKPAY = 20;

    // 可用余额
    private long balance;
    // 保存绑定的银行卡信息
    private List bankCardBinds = new ArrayList();
    // 用户信息
    private Account_Schema accountSchema = new Account_Schema();
    // 订单信息
    private Order_Schema orderSchema;
    // 活动信息
    private List activityList = new ArrayList();
    // 当前支付列表
    private List feeInfoList = new ArrayList();
    // 当前选中的支付列表的子项的计费方式
    private Feeinfo_Schema currFeeinfoSchema;
    // 支付通道信息
    private List paytypeList = new ArrayList();
    // 过滤完成的支付通道
    private List filterPaytypeList = null;
    // 当前选择的的支付通道
    private Paytype_Schema currPaytypeSchema;
    // 充值类型
    private List chargetypeList = new ArrayList();

    // 支付通道中类型为6的通道配置
    private Paytype_Schema discountPaytypeSchema;

    /**
     * Copy of the first PayType 6 entry among the recharge types, taken before filtering. Unlike
     * discountPaytypeSchema it also keeps RechrRate and fastPayIndex, and it is reset to null on
     * every nofityChargeTypeInfo call.
     */
    private Paytype_Schema chargeDiscountSchema;// 充值折扣配置

    /**
     * Card configs for mobile card (PayType 1) and game card (PayType 2) channels; both are null
     * until init runs and are reloaded from PayConfigHelper on each notifyPayTypeInfo.
     */
    private MobileCardConfig mobileCardConfig;
    private MobileCardConfig gameCardConfig;

    /**
     * Returns the channel last set by notifyPayTypeInfo or notifyPayTypeSelChanged; it is null
     * until a non-empty channel list has been received or a selection made.
     */
    public Paytype_Schema getmCurrPaytypeSchema() {
        return currPaytypeSchema;
    }

    public void init() {
        mobileCardConfig = new MobileCardConfig();
        gameCardConfig = new MobileCardConfig();
    }

    public MobileCardConfig getMobileCardConfig() {
        return mobileCardConfig;
    }

    public MobileCardConfig getGameCardConfig() {
        return gameCardConfig;
    }

    /**
     * filterPayTypes stores null for an empty input, so this getter recreates an empty list and
     * callers get an empty list instead of null; the returned list is the live field.
     */
    public List getmFilterPaytypeSchema() {
        if (filterPaytypeList == null) {
            filterPaytypeList = new ArrayList();
        }
        return filterPaytypeList;
    }

    /**
     * 获取当前所选择的计费方式
     * 
     * @return
     */
    public Feeinfo_Schema getmCurrFeeinfoSchema() {
        // An empty Feeinfo_Schema stands in until notifyFeeInfo receives a fee, so callers need no
        // null check; it is replaced once a fee arrives.
        if (currFeeinfoSchema == null) {
            currFeeinfoSchema = new Feeinfo_Schema();
        }
        return currFeeinfoSchema;
    }

    /**
     * notifyClean sets this list and the channel list to null; these getters rebuild them empty so
     * later callers don't get null.
     */
    public List getmFeeinfoSchema() {
        if (feeInfoList == null) {
            feeInfoList = new ArrayList();
        }
        return feeInfoList;
    }

    public List getmPaytypeSchema() {
        if (paytypeList == null) {
            paytypeList = new ArrayList();
        }
        return paytypeList;
    }

    public Cashier() {

    }

    /**
     * 更新订单及计费信息
     * 
     * @param orderSchema
     */
    public void notifyFeeInfo(Order_Schema orderSchema) {
        if (this.feeInfoList != null) {
            feeInfoList.clear();
        }
        this.orderSchema = orderSchema;
        // Only one fee item is ever held: the cleared list is refilled with the order's single
        // Feeinfo, which also becomes the current fee. If the order or its Feeinfo is null the
        // list stays empty and currFeeinfoSchema keeps its previous value.
        if (orderSchema != null && null != orderSchema.Feeinfo) {
            feeInfoList.add(orderSchema.Feeinfo);
        }
        if (feeInfoList != null && !feeInfoList.isEmpty()) {
            currFeeinfoSchema = (Feeinfo_Schema) feeInfoList.get(0);
        }
    }

    /**
     * 更新订单的支付通道信息
     * 
     * @param orderSchema
     */
    public void notifyPayTypeInfo(Order_Schema orderSchema) {
        // paytypeList may be null after notifyClean and filterPaytypeList after a filter of an
        // empty list, so each is cleared or recreated here.
        if (filterPaytypeList != null) {
            filterPaytypeList.clear();
        } else {
            filterPaytypeList = new ArrayList();
        }
        if (paytypeList != null) {
            paytypeList.clear();
        } else {
            paytypeList = new ArrayList();
        }

        //先初始化一遍
        mobileCardConfig.init(PayConfigHelper.getInstance().getMobiCfg());
        // Both configs are reloaded before filtering because filterPayTypes reads their card lists
        // and the mobile max fee; init must already have created them or these calls throw.
        gameCardConfig.init(PayConfigHelper.getInstance().getGameCfg());
        if (orderSchema.PaytypeList != null) {
            for (int i = 0; i < orderSchema.PaytypeList.length; i++) {
                Paytype_Schema paySchema = orderSchema.PaytypeList[i];
                paytypeList.add(paySchema);
            }
        }
        // An existing selection survives a refresh; only when nothing is selected does the first
        // server channel become current. The kept object comes from the old list, so the final
        // loop swaps it for the new filtered entry with the same PayType.
        if (currPaytypeSchema == null) {
            if (paytypeList != null && !paytypeList.isEmpty()) {
                currPaytypeSchema = (Paytype_Schema) paytypeList.get(0);
            }
        }
        // Reset first so a list without a PayType 6 entry leaves no stale discount channel; only
        // the first PayType 6 entry is copied, field by field, into a new object.
        this.discountPaytypeSchema = null;
        if (paytypeList != null && !paytypeList.isEmpty()) {
            Iterator it = paytypeList.iterator();
            Paytype_Schema paySchema;
            while (it.hasNext()) {
                paySchema = (Paytype_Schema) it.next();
                if (paySchema.PayType == 6) {
                    discountPaytypeSchema = new Paytype_Schema();
                    this.discountPaytypeSchema.Discount = paySchema.Discount;
                    this.discountPaytypeSchema.IfSplit = paySchema.IfSplit;
                    this.discountPaytypeSchema.Minpayfee = paySchema.Minpayfee;
                    this.discountPaytypeSchema.PayType = paySchema.PayType;
                    this.discountPaytypeSchema.PayTypeDesc = paySchema.PayTypeDesc;
                    break;
                }
            }
        }
        filterPaytypeList = filterPayTypes(paytypeList);
        // If the current channel's PayType is not among the filtered channels, currPaytypeSchema
        // keeps pointing at the object it held before this loop.
        if (filterPaytypeList != null) {
            Iterator it = filterPaytypeList.iterator();
            Paytype_Schema filterPaySchema;
            while (it.hasNext()) {
                filterPaySchema = (Paytype_Schema) it.next();
                if (filterPaySchema.PayType == currPaytypeSchema.PayType) {
                    currPaytypeSchema = filterPaySchema;
                    break;
                }
            }
        }
    }

    /**
     * 更新活动信息
     * 
     * @param orderRsp
     */
    public void notifyActivityInfo(BegSessionRspponse orderRsp) {
        if (activityList != null) {
            activityList.clear();
        }
        // The activity list is replaced by the response's array in the same order; a null array
        // leaves it empty.
        if (orderRsp.getActivityList() != null) {
            for (int i = 0; i < orderRsp.getActivityList().length; i++) {
                Activity_Schema activeSchema = orderRsp.getActivityList()[i];
                activityList.add(activeSchema);
            }
        }
    }

    /**
     * 充值列表
     * 
     * @param chargeTypes
     */
    public void nofityChargeTypeInfo(Paytype_Schema[] chargeTypes) {
        // chargetypeList can be null after notifyClean or after filterChargeTypes saw an empty
        // list, so it is recreated before copying.
        if (chargetypeList != null) {
            chargetypeList.clear();
        } else {
            chargetypeList = new ArrayList();
        }
        if (chargeTypes != null) {
            for (int i = 0; i < chargeTypes.length; i++) {
                chargetypeList.add(chargeTypes[i]);
            }
        }
        // The discount copy is taken from the unfiltered list, so it still exists if
        // filterChargeTypes later drops the PayType 6 entry for lack of denominations.
        chargeDiscountSchema = null;
        if (chargetypeList != null && !chargetypeList.isEmpty()) {
            Iterator it = chargetypeList.iterator();
            Paytype_Schema chargeSchema;
            while (it.hasNext()) {
                chargeSchema = (Paytype_Schema) it.next();
                if (chargeSchema.PayType == 6) {
                    chargeDiscountSchema = new Paytype_Schema();
                    this.chargeDiscountSchema.Discount = chargeSchema.Discount;
                    this.chargeDiscountSchema.IfSplit = chargeSchema.IfSplit;
                    this.chargeDiscountSchema.Minpayfee = chargeSchema.Minpayfee;
                    this.chargeDiscountSchema.PayType = chargeSchema.PayType;
                    this.chargeDiscountSchema.PayTypeDesc = chargeSchema.PayTypeDesc;
                    this.chargeDiscountSchema.RechrRate = chargeSchema.RechrRate;
                    this.chargeDiscountSchema.fastPayIndex = chargeSchema.fastPayIndex;
                    break;
                }
            }
        }
        // The stored list becomes the filtered one, or null when no recharge types arrived; later
        // refilters in notifyAccountChangedCardBind start from this filtered list, not from the
        // server's array.
        chargetypeList = filterChargeTypes(chargetypeList);
    }

    /**
     * 通知收银台账户资源变化，这里只是更新资源信息（余额、绑定的银行卡）
     * 
     * @param ResrcList
     */
    public void notifyAccountChanged(Resource_Schema[] ResrcList) {
        // Cards are cleared before the early return, so a null or empty resource list leaves no
        // bound cards but keeps the old balance and skips the refilter.
        if (bankCardBinds != null) {
            bankCardBinds.clear();
        }
        if (ResrcList == null || ResrcList.length == 0) {
            return;
        }
        if (accountSchema == null) {
            accountSchema = new Account_Schema();
        }
        accountSchema.ResrcList = ResrcList;
        // A ResrcInfo that does not parse as an int ends the loop at that entry and later
        // resources are not read; for example a non-numeric balance listed before the card entry
        // leaves no cards. The refilter below still runs.
        try {
            if (bankCardBinds != null) {
                bankCardBinds.clear();
            }
            for (int i = 0; i < accountSchema.ResrcList.length; i++) {
                // 余额
                if (accountSchema.ResrcList[i].ResrcType == 10) {
                    balance = Integer.parseInt(accountSchema.ResrcList[i].ResrcInfo);
                }
                else
                // 绑定的银行卡信息
                if (accountSchema.ResrcList[i].ResrcType == 20) {
                    bankCardBinds = parseBankCards(accountSchema.ResrcList[i].ResrcInfo);
                }
            }
        } catch (NumberFormatException nfe) {
        }
        this.filterPaytypeList = filterPayTypes(this.paytypeList);
    }

    /**
     * Keeps a recharge type only if PayConfigHelper offers denominations for it. Of those, PayType
     * 6 and types other than 1 and 2 pass at once, while game card (2) and mobile card (1) types
     * also need a non-empty card list in their config. Null or empty input returns null, not an
     * empty list, and null entries are skipped. Example: a PayType 1 entry with denominations but
     * an empty mobile card list is dropped.
     */
    private List filterChargeTypes(List payTypes) {
        if (null == payTypes || payTypes.isEmpty()) {
            return null;
        }
        // The read-only view only keeps this loop from changing the list; it wraps the caller's
        // list rather than copying it.
        List copyTypeList = Collections.unmodifiableList(payTypes);
        List filterList = new ArrayList(copyTypeList.size());
        List copyCfgList = null;
        Iterator mIter = copyTypeList.iterator();
        while (mIter.hasNext()) {
            Paytype_Schema temp = (Paytype_Schema) mIter.next();
            if (null == temp) {
                continue;
            }
            copyCfgList = PayConfigHelper.getInstance().getChargeList(temp);
            if (null == copyCfgList || copyCfgList.size() == 0) {
                continue;
            } else if (temp.PayType == 6) {
                filterList.add(temp);
                continue;
            }
            // 当游戏卡为空的时候不显示
            else if (temp.PayType == 2) {
                List cardList = gameCardConfig.getAllCardList();
                if (cardList != null && !cardList.isEmpty()) {
                    filterList.add(temp);
                }
                continue;
            }
            // 当手机卡为空的时候不显示
            else if (temp.PayType == 1) {
                List cardList = mobileCardConfig.getAllCardList();
                if (cardList != null && !cardList.isEmpty()) {
                    filterList.add(temp);
                }
                continue;
            }
            filterList.add(temp);
        }
        return filterList;
    }

    /**
     * Empties and nulls the activity, fee, channel and recharge lists, drops the account, and
     * clears the shared reference so the next instance() builds a new object. This object's
     * balance, bound cards, selections and card configs are left as they were.
     */
    public void notifyClean() {
        activityList.clear();
        activityList = null;

        feeInfoList.clear();
        feeInfoList = null;

        paytypeList.clear();
        paytypeList = null;

        if (chargetypeList != null) {
            chargetypeList.clear();
        }
        chargetypeList = null;

        accountSchema = null;
        cashierInstance = null;
    }

    /**
     * Unlike notifyClean, only drops the shared reference and leaves the existing object's data
     * untouched.
     */
    public static synchronized void destroy() {
        cashierInstance = null;
    }

    /**
     * @method name: notifyFeeSelectChanged description: 当计费方式发生变化的时候重新过滤支付通道
     * @param index
     */
    public void notifyFeeSelectChanged(int index) {
        // An index outside the fee list, which holds at most one item from notifyFeeInfo, throws
        // before any assignment, is logged, and leaves both the current fee and the filtered
        // channels unchanged. A valid index refilters because each channel's final price depends
        // on the selected fee.
        try {
            currFeeinfoSchema = (Feeinfo_Schema) this.feeInfoList.get(index);
            filterPaytypeList = filterPayTypes(paytypeList);
        } catch (Exception e) {
            Logger.error("Cashier", "notifyFeeSelectChanged error, e=" + e.getLocalizedMessage());
        }
    }

    /**
     * Removes the bound cards whose bindid appears in cardBindIds. Null or empty input, or having
     * no bound cards, returns before any refilter.
     */
    public void notifyAccountChangedCardBind(String[] cardBindIds) {
        if (cardBindIds == null || cardBindIds.length == 0) {
            return;
        }
        if (bankCardBinds == null || bankCardBinds.isEmpty()) {
            return;
        }

        int total = bankCardBinds.size();

        // Maps bindid to card so each card is removed by object. Cards with an empty bindid are
        // left out, and when two cards share a bindid only the later one is mapped and can be
        // removed.
        HashMap map = new HashMap(bankCardBinds.size());
        for (int i = 0; i < total; i++) {
            PaySchemaBean schemaBean = (PaySchemaBean) bankCardBinds.get(i);
            if (null == schemaBean || TextUtils.isEmpty(schemaBean.bindid)) {
                continue;
            }
            map.put(schemaBean.bindid, schemaBean);
        }

        try {
            int length = cardBindIds.length;
            for (int i = 0; i < length; i++) {
                // An id with no matching card gives null from the map, and removing null removes
                // nothing from a list built by parseBankCards.
                if (TextUtils.isEmpty(cardBindIds[i])) {
                    continue;
                }

                // 按对象删除，避免删除后下标错位
                bankCardBinds.remove(map.get(cardBindIds[i]));
            }
        } catch (Exception ex) {
            Logger.error("Cashies", ex.getLocalizedMessage());
        }

        // Both lists are refiltered afterwards; the recharge filter runs on the already filtered
        // list and yields null if that list was null or empty.
        this.filterPaytypeList = filterPayTypes(this.paytypeList);
        this.chargetypeList = filterChargeTypes(this.chargetypeList);
    }

    /**
     * 更新账户信息
     * 
     * @param accountSchema
     */
    public void notifyAccountChanged(Account_Schema accountSchema) {
        if (accountSchema == null) {
            return;
        }
        // Fields are copied into the held account object rather than replacing it, so the held
        // RechrTypeList survives when the incoming one is null. NoPwdLimit is also stored in
        // PayConfigHelper under "no_pwd" as a decimal string, so 5000 becomes "5000".
        this.accountSchema.LoginName = accountSchema.LoginName;
        this.accountSchema.AccountID = accountSchema.AccountID;
        this.accountSchema.ResrcList = accountSchema.ResrcList;
        this.accountSchema.NoPwdLimit = accountSchema.NoPwdLimit;
        this.accountSchema.AccountType = accountSchema.AccountType;
        this.accountSchema.AStatus = accountSchema.AStatus;
        this.accountSchema.tips = accountSchema.tips;

        PayConfigHelper.getInstance().put("no_pwd", accountSchema.NoPwdLimit + "");
        if (accountSchema.RechrTypeList != null) {
            this.accountSchema.RechrTypeList = accountSchema.RechrTypeList;
        }
        // As in the array overload, a non-numeric balance stops the loop at that entry after the
        // cards have already been cleared, and the refilter still runs.
        try {
            if (bankCardBinds != null) {
                bankCardBinds.clear();
            }
            // A null ResrcList skips the loop, so the old balance is kept and no cards are bound.
            for (int i = 0; this.accountSchema.ResrcList != null && i < this.accountSchema.ResrcList.length; i++) {
                // 余额
                if (accountSchema.ResrcList[i].ResrcType == 10) {
                    balance = Integer.parseInt(this.accountSchema.ResrcList[i].ResrcInfo);
                }
                else
                // 绑定的银行卡信息
                if (this.accountSchema.ResrcList[i].ResrcType == 20) {
                    bankCardBinds = parseBankCards(this.accountSchema.ResrcList[i].ResrcInfo);
                }
            }
        } catch (NumberFormatException nfe) {
        }
        this.filterPaytypeList = filterPayTypes(this.paytypeList);

    }

    /**
     * @method name: notifyPayTypeSelChanged description: 当支付类型发生变化
     * @param currPaytypeSchema
     *            当前选择的支付方式对象
     */
    public void notifyPayTypeSelChanged(Paytype_Schema currPaytypeSchema) {
        // Only records the selection; nothing is refiltered, and the object need not come from the
        // filtered list.
        this.currPaytypeSchema = currPaytypeSchema;
    }

    /**
     * @method name: parseBankCards description: 解析绑定的银行卡信息
     * @param bankCardInfo
     * @return
     */
    private ArrayList parseBankCards(String bankCardInfo) {
        // Card entries are separated by "&" and each entry's fields by ",": bindid, bank name,
        // card type, last digits, and an integer flag read only when exactly five fields exist. An
        // entry with fewer than four fields, or a non-integer fifth field, throws inside the try
        // and is skipped. Example: "b1,BankA,1,1234&b2,BankB" yields one card, b1.
        ArrayList bankCards = new ArrayList();
        if (NumberFormatter.isEmpty(bankCardInfo)) {
            return bankCards;
        }
        if (!TextUtils.isEmpty(bankCardInfo)) {
            // 获取各个银行卡绑定信息
            String[] bankCardsStr = bankCardInfo.split("&");
            if (bankCardsStr == null || bankCardsStr.length == 0) {
                return bankCards;
            }
            // 解析银行卡信息
            for (String bankCard : bankCardsStr) {
                String[] bankCardPros;
                try {
                    bankCardPros = bankCard.split(",");
                    PaySchemaBean gpa = new PaySchemaBean();
                    gpa.bindid = bankCardPros[0];
                    gpa.bankname = bankCardPros[1];
                    gpa.cardtype = bankCardPros[2];
                    gpa.lastno = NumberFormatter.format(bankCardPros[3]);
                    if (bankCardPros.length == 5) {
                        gpa.ifentrustpay = Integer.valueOf(bankCardPros[4]);
                    }
                    bankCards.add(gpa);
                } catch (Exception e) {
                }
            }
        }

        return bankCards;
    }

    /**
     * Keeps a channel only if its final price for the current fee, from getFinalPay, is at least
     * its Minpayfee. Game card (2) channels also need cards in the game config; mobile card (1)
     * channels need cards in the mobile config and a max card fee not below the price. Null or
     * empty input returns null and null entries are skipped. Example: Minpayfee 100 with a price
     * of 80 drops the channel whatever its type, and a failed price of -1 drops any channel whose
     * Minpayfee is 0 or more.
     */
    private List filterPayTypes(List payTypes) {
        if (null == payTypes || payTypes.isEmpty()) {
            return null;
        }
        List copyTypeList = Collections.unmodifiableList(payTypes);
        List filterList = new ArrayList(copyTypeList.size());
        int finalPay = 0;
        Iterator mIter = copyTypeList.iterator();
        while (mIter.hasNext()) {
            Paytype_Schema temp = (Paytype_Schema) mIter.next();
            if (null == temp) {
                continue;
            }
            finalPay = getFinalPay(temp);
            if (temp.PayType == 2) {
                if (finalPay < temp.Minpayfee) {
                    continue;
                }
                List cardList = gameCardConfig.getAllCardList();
                if (cardList != null && !cardList.isEmpty()) {
                    filterList.add(temp);
                }
                continue;
            }
            if (temp.PayType == 1) {
                if (finalPay < temp.Minpayfee) {
                    continue;
                }
                // A mobile card channel is dropped when the price exceeds the largest card fee,
                // for example a price of 6000 against a max of 5000.
                if (mobileCardConfig.getAllCardMaxFee() < finalPay) {
                    continue;
                }
                List cardList = mobileCardConfig.getAllCardList();
                if (cardList != null && !cardList.isEmpty()) {
                    filterList.add(temp);
                }
                continue;
            }
            if (finalPay < temp.Minpayfee) {
                continue;
            }
            filterList.add(temp);
        }
        return filterList;
    }

    /**
     * @method name: getBalance description: 获取余额
     */
    public long getBalance() {
        return balance;
    }

    public int getNoPwdLimit() {
        return accountSchema.NoPwdLimit;
    }

    public String getAppName() {
        // The order getters return "" when no order has been received; a received order's own
        // field may still be null.
        if (null == orderSchema) {
            return "";
        }
        return orderSchema.AppName;
    }

    /**
     * @method name: getWaresName description: 获取商品信息
     */
    public String getWaresName() {
        if (null == orderSchema) {
            return "";
        }
        return orderSchema.WaresName;
    }

    /**
     * 获取商户方订单号
     * 
     * @method name: getTransID
     * @return
     */
    public String getTransID() {
        if (null == orderSchema) {
            return "";
        }
        return orderSchema.TransID;
    }

    /**
     * @method name: getLoginName description: 获取登陆用户的名称
     */
    public String getLoginName() {
        // accountSchema is null after notifyClean until the array overload of notifyAccountChanged
        // recreates it; "" is returned then.
        if (null == accountSchema) {
            return "";
        }
        return accountSchema.LoginName;
    }

    /**
     * 获取充值列表
     * 
     * @method name: getmChargetypeSchema
     * @return
     */
    public List getmChargetypeSchema() {
        // Holds the filtered recharge list, which is null after a recharge update with no entries
        // or after notifyClean.
        return this.chargetypeList;
    }

    public List getActivityList() {
        return activityList;
    }

    /**
     * 获取充值方式可选的充值面额(元)
     */
    public List getChargeValueWith(Paytype_Schema payChannel) {
        // Denominations come straight from PayConfigHelper; filterChargeTypes makes the same call
        // to drop types that have none.
        return PayConfigHelper.getInstance().getChargeList(payChannel);
    }

    /**
     * @method name: getFinalChargePrice description: 获取充值最终金额(折扣计算,充值面额)
     * @return
     */
    public int getFinalChargePrice(int price) {
        // Uses the current channel, not a passed one. With a positive Discount it passes price, 1,
        // 100 plus RechrRate and Discount to multiplyAll and divides by 100; otherwise it passes
        // price, 1 and 100 plus RechrRate with no division. A truncated 0 becomes 1, and any
        // exception, such as a null current channel, leaves -1.
        int finalPrice = -1;
        try {
            if (currPaytypeSchema.Discount > 0) {
                finalPrice = DecimalMath.multiplyAll(String.valueOf(price), "1", (new StringBuilder()).append((100 + currPaytypeSchema.RechrRate)).append("").toString(), (new StringBuilder())
                        .append(currPaytypeSchema.Discount).append("")
                        .toString()).divide(new BigDecimal("100")).intValue();
            }
            else {
                finalPrice = DecimalMath.multiplyAll(new String[] { String.valueOf(price), "1", (new StringBuilder()).append((100 + currPaytypeSchema.RechrRate)).append("").toString() }).intValue();
            }
            if (finalPrice == 0) {
                finalPrice = 1;
            }
        } catch (Exception e) {
        }
        return finalPrice;
    }

    /**
     * 记录最后一次使用的支付方式
     * 
     * @method name: updateLastPayType
     */
    public void updateLastPayType(Context context, Paytype_Schema paytypeSchema) {
        // Only the PayType number is saved, under "last_pety_type_key", in the context's
        // preferences; a null paytypeSchema throws on the field access.
        PreferencesHelper helper = new PreferencesHelper(context);
        helper.put("last_pety_type_key", paytypeSchema.PayType);
    }

    /**
     * 计算最终价格（不考虑面额，直接用服务器返回的价格）
     * 
     * @method name: getFinalPay description:
     * @return
     */
    public int getFinalPay() {
        // Uses the current channel; with no channel selected the null access is caught and -1 is
        // returned.
        return getFinalPay(currPaytypeSchema);
    }

    public int getFinalPay(Paytype_Schema paytypeSchema) {
        int finalPrice = -1;
        try {
            // Passes the current fee's Price, 1 and the given channel's Discount to multiplyAll,
            // divides by 100 and truncates with intValue: if multiplyAll yields 50, dividing gives
            // 0.5, which truncates to 0 and is returned as 1. A null fee or channel throws here
            // and leaves -1.
            finalPrice = DecimalMath.multiplyAll(new String[] { (new StringBuilder()).append(currFeeinfoSchema.Price).append("").toString(),
                    "1",
                    (new StringBuilder()).append(paytypeSchema.Discount).append("").toString() }).divide(new BigDecimal("100"))
                    .intValue();
            // -1表示计算错误；计算结果为0时按最低额1分处理
            if (finalPrice == 0) {
                finalPrice = 1;
            }
        } catch (Exception e) {
        }
        return finalPrice;
    }

    public boolean isBankCardBind() {
        if (null != bankCardBinds && !bankCardBinds.isEmpty()) {
            return true;
        }
        return false;
    }

    public void clearBankCardBind() {
        if (null != bankCardBinds) {
            bankCardBinds.clear();
        }
    }

    /**
     * Returns null rather than throwing for an empty list or any index outside it.
     */
    public PaySchemaBean getCurCardBind(int index) {
        if (bankCardBinds == null || bankCardBinds.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= bankCardBinds.size()) {
            return null;
        }
        return (PaySchemaBean) bankCardBinds.get(index);
    }

    /**
     * Returns the live list, so callers see later removals, or null when it is empty, which
     * callers must handle.
     */
    public List getCardBindBeans() {
        if (null == bankCardBinds || bankCardBinds.isEmpty()) {
            return null;
        }
        return bankCardBinds;
    }

    public String getUserType() {
        return accountSchema.AccountType;
    }

    public Paytype_Schema getPayType(int payType) {

        // filterPaytypeList can be null after filterPayTypes sees an empty list; no channel is
        // found then.
        if (filterPaytypeList == null) {
            return null;
        }
        // Returns the first filtered channel with the given PayType, so a channel dropped by
        // filterPayTypes is never found even if the server sent it.
        Iterator payTypeItor = filterPaytypeList.iterator();
        Paytype_Schema paytype;
        while (payTypeItor.hasNext()) {
            paytype = (Paytype_Schema) payTypeItor.next();
            if (paytype.PayType == payType) {
                return paytype;
            }
        }
        return null;
    }

    public Paytype_Schema getChargeType(int payType) {

        // Searches the filtered recharge list the same way, returning the first entry with that
        // PayType or null when the list is null or has no match.
        if (chargetypeList == null) {
            return null;
        }
        Iterator payTypeItor = chargetypeList.iterator();
        Paytype_Schema paytype;
        while (payTypeItor.hasNext()) {
            paytype = (Paytype_Schema) payTypeItor.next();
            if (paytype.PayType == payType) {
                return paytype;
            }
        }
        return null;
    }

    public Resource_Schema[] getResrcList() {
        // Returns the account's own array rather than a copy; null only while no account object is
        // held, as after notifyClean.
        if (accountSchema != null) {
            return accountSchema.ResrcList;
        }
        return null;
    }

}
