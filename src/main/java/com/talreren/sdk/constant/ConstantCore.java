/*
 * Holds shared constants, including three regular expressions that find runs of digit-like
 * characters and email-like text in user input, and a comma-separated keyword list.
 */
package com.talreren.sdk.constant;

import java.util.regex.Pattern;

public class ConstantCore {
    public static final int DEFAULT_KEEP_ALIVE = 1;

    public static final int DEFAULT_CORE_POOL_SIZE = 5;

    public static final int DEFAULT_MAXIMUM_POOL_SIZE = 128;


    public static final String MATCH = "match";

    // Eight characters in a row that may spell out digits (numerals, circled forms, homophones)
    public static final Pattern pattern1 = Pattern
            .compile("[\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u96f60123456789\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff10 ,.\uff0c\u3002#&$_?"
                    + "\u3220\u3221\u3222\u3223\u3224\u3225\u3226\u3227\u3228"
                    + "\u2488\u2489\u248a\u248b\u248c\u248d\u248e\u248f"
                    + "\u2491"
                    + "\u2160\u2161\u2162\u2163\u2164\u2165\u2166\u2167\u2168"
                    + "\u2169"
                    + "\u96f6\u3007\u9886\u53e6\u7075\u4ee4\u73b2\u62ce\u51cc\u634c\u67d2\u7396\u53c1\u5cad\u94c3\u9f84\u4e00\u2460\u58f9\u4ebf\u4f9d\u54a6\u4f0a\u610f\u6613\u8863\u5996\u8981\u5e7a\u54ac\u836f\u8170\u6447\u4e8c\u8d30\u513f\u800c\u2461\u5c14\u8033\u7231\u9975\u6d31\u4e09\u2462\u4f1e\u53c2\u6563\u9993\u5c71\u95ea\u6f75\u56db\u4e1d\u6b7b\u8086\u2463\u662f\u601d\u65af\u4f3c\u79c1\u53f8\u4e94\u543e\u5514\u4f0d\u2464\u5434\u7269\u4e4c\u5c4b\u5348\u821e\u6b66\u516d\u9646\u5f55\u6e9c\u7559\u5218\u2465\u905b\u4e86\u67f3\u8def\u4e03\u2466\u67d2\u6c14\u5176\u671f\u59bb\u5668\u9f50\u8d77\u516b\u9738\u634c\u2467\u7238\u628a\u5427\u5df4\u62d4\u6252\u7f62\u4e5d\u4e45\u5c31\u7396\u9152\u2468\u65e7\u6551\u8205\u7a76]{"
                            + 8 + "}");
    /**
     * Matches three runs of digits, each followed by at least one non-digit, so "12a34b56c"
     * matches, but text that ends right after its third run of digits does not.
     */
    public static final Pattern pattern2 = Pattern.compile("[0-9]{1,}[^0-9]{1,}[0-9]{1,}[^0-9]{1,}[0-9]{1,}[^0-9]{1,}");
    public static final Pattern pattern3 = Pattern.compile("[a-zA-Z0-9]{5,}@[a-zA-Z0-9]{2,9}[.][a-zA-Z0-9]{1,3}");


    /**
     * Entries are separated by ASCII commas with no spaces, and each case variant of a word is
     * listed as its own entry.
     */
    public static final String PAPERLOVE__VERIFY_KEYWORDS = "约炮,做爱,口交,性交,阴道,射精,性饥渴,强奸,共产,微信,weixin,Weixin,陌陌,藏头,企鹅,jb,鸡巴,草泥马,操你,草你,狗杂种,微博,微薄,邓小平,江泽民,胡锦涛,习近平,法轮,李洪志,反共,共匪,达赖,天安门,中共,朋友网,世纪佳缘,qq,qQ,QQ,Qq,q聊,Q聊,扣扣,秋秋,求求,球球,腾讯,企鹅号,wei信,微xin,网名,见面,地点,地址,联系,加我";

}
