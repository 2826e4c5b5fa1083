/*
 * Sends user, photo and payment requests to the server from a lazily created singleton, with one
 * endpoint per method, through the inherited resolve helpers of BaseManager. Most methods only
 * pack their arguments as name/value form pairs and return whatever TaskResult the helper builds.
 * The three photo upload methods first check that the file exists, then attach it as an UploadFile
 * under the parameter name photo. They turn thrown exceptions and out-of-memory errors into a
 * result with code -3 instead of letting them escape. Parsing is chosen per call: a builder for a
 * whole entity, a list under a named key, or a single named field.
 */
package com.talreren.welove.ee.manager;

import com.talreren.sdk.entity.UploadFile;
import com.talreren.sdk.exception.OutOfMemeryException;
import com.talreren.sdk.manager.BaseManager;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.AlipayEntity;
import com.talreren.welove.ee.entity.IdentityPhoto;
import com.talreren.welove.ee.entity.ProductsInfo;
import com.talreren.welove.ee.entity.RegisterComplete;
import com.talreren.welove.ee.entity.ServiceinfoEntity;
import com.talreren.welove.ee.entity.UserPhoto;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用户相关处理
 */
public class UserManager extends BaseManager {

    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static UserManager mUserManager;

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (mUserManager == null) {
            mUserManager = new UserManager();
        }
        return mUserManager;
    }

    /**
     * 上传用户头像<br>
     *
     * @param photo 上传的照片文件
     * @return 照片列表
     */
    public TaskResult<ArrayList<UserPhoto>> uploadPhoto(File photo, int ifRegist, int screenWidth) {
        TaskResult<ArrayList<UserPhoto>> result = new TaskResult<ArrayList<UserPhoto>>();
        // A null or missing file never reaches the network. The result gets code -1 and a
        // user-facing message saying the photo does not exist.
        if (photo == null || !photo.exists()) {
            try {
                result.setCode(-1);
                result.setMsg("您要上传的照片不存在");
            } catch (Exception e) {
                result.setCode(-3);
                result.setException(e);
            } catch (OutOfMemoryError e) {
                result.setCode(-3);
                result.setException(new OutOfMemeryException("照片解析出错，请重新上传"));
            }
        } else {
            try {
                String urlName = "photo/uploadMemberAvatarNewLOLEE.do";
                ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                // Integers are sent as decimal strings, so ifRegist 1 and screenWidth 1080 go out
                // as "1" and "1080".
                param.add(new BasicNameValuePair("ifRegist", ifRegist + ""));
                param.add(new BasicNameValuePair("screenWidth", screenWidth + ""));
                UploadFile uploadFile = new UploadFile();
                uploadFile.parameterName = "photo";
                uploadFile.file = photo;
                // The avatarInfos array of the reply is built into UserPhoto objects. On success
                // the helper's result replaces the empty one made at the top.
                result = resolveEntityList(urlName, param, uploadFile, false, UserPhoto.getBuilder(), "avatarInfos");
            } catch (Exception e) {
                result.setCode(-3);
                result.setException(e);
            } catch (OutOfMemoryError e) {
                result.setCode(-3);
                result.setException(new OutOfMemeryException("照片解析出错，请重新上传"));
            }
        }
        return result;
    }

    /**
     * 上传证件照<br>
     *
     * @param photo 上传的照片文件
     * @return 服务器返回的 gotoStep
     */
    public TaskResult<Integer> uploadIdentPhoto(String memberId, File photo) {
        TaskResult<Integer> result = new TaskResult<Integer>();
        // Same existence check and error codes as uploadPhoto.
        if (null == photo || !photo.exists()) {
            try {
                result.setCode(-1);
                result.setMsg("您要上传的照片不存在");
            } catch (Exception e) {
                result.setCode(-3);
                result.setException(e);
            } catch (OutOfMemoryError e) {
                result.setCode(-3);
                result.setException(new OutOfMemeryException("照片解析出错，请重新上传"));
            }
        } else {
            try {
                String urlName = "photo/uploadIdentPhotoEE.do";
                ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                param.add(new BasicNameValuePair("memberId", memberId));
                UploadFile uploadFile = new UploadFile();
                uploadFile.parameterName = "photo";
                uploadFile.file = photo;
                // Only the gotoStep field of the reply is read, as the Integer data of the result.
                // memberId is sent as a form field next to the file.
                result = resolveEntity(urlName, param, uploadFile, false, "gotoStep");
            } catch (Exception e) {
                result.setCode(-3);
                result.setException(e);
            } catch (OutOfMemoryError e) {
                result.setCode(-3);
                result.setException(new OutOfMemeryException("照片解析出错，请重新上传"));
            }
        }
        return result;
    }


    /**
     * 注册时上传用户头像<br>
     *
     * @param photo 上传的照片文件
     */
    public TaskResult<RegisterComplete> uploadPhotoForRegister(File photo, int screenWidth) {
        TaskResult<RegisterComplete> result = new TaskResult<RegisterComplete>();
        // Same existence check and error codes as uploadPhoto.
        if (photo == null || !photo.exists()) {
            try {
                result.setCode(-1);
                result.setMsg("您要上传的照片不存在");
            } catch (Exception e) {
                result.setCode(-3);
                result.setException(e);
            } catch (OutOfMemoryError e) {
                result.setCode(-3);
                result.setException(new OutOfMemeryException("照片解析出错，请重新上传"));
            }
        } else {
            try {
                // Same endpoint as uploadPhoto, but ifRegist is not sent, and the whole reply is
                // built into one RegisterComplete instead of a list under avatarInfos.
                String uriName = "photo/uploadMemberAvatarNewLOLEE.do";
                ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                param.add(new BasicNameValuePair("screenWidth", screenWidth + ""));
                UploadFile uploadFile = new UploadFile();
                uploadFile.parameterName = "photo";
                uploadFile.file = photo;
                result = resolveEntity(uriName, param, uploadFile, false, RegisterComplete.getBuilder());
            } catch (Exception e) {
                result.setCode(-3);
                result.setException(e);
            } catch (OutOfMemoryError e) {
                result.setCode(-3);
                result.setException(new OutOfMemeryException("照片解析出错，请重新上传"));
            }
        }
        return result;
    }

    /**
     * 删除用户照片<br>
     *
     * @param fileName 服务器照片名
     */
    public TaskResult<Void> deletePhoto(String fileName) {
        String urlName = "photo/removeMemberPhotoEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        // Only the server-side file name is sent; nothing else identifies the photo in this
        // request.
        param.add(new BasicNameValuePair("fileName", fileName));
        return resolveVoid(urlName, param, true);
    }


    /**
     * 获取用户照片列表
     *
     * @return 图片列表
     */
    public TaskResult<ArrayList<UserPhoto>> getMemberAvatarList(int screenWidth) {
        String urlName = "photo/getMemberAvatarListEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("screenWidth", screenWidth + ""));
        // Reads the avatarInfos array, the same key uploadPhoto reads, so both methods return the
        // same kind of UserPhoto list.
        return resolveEntityList(urlName, param, true, UserPhoto.getBuilder(), "avatarInfos");
    }


    /**
     * 从用户照片列表里选择一张照片作为头像<br>
     *
     * @param fileName 照片文件名
     */
    public TaskResult<Void> setMyAvatar(String fileName) {
        String urlName = "photo/setMemberAvatarEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        // The file name picks a photo already on the server; no file is uploaded here.
        param.add(new BasicNameValuePair("fileName", fileName));
        return resolveVoid(urlName, param, true);
    }

    /**
     * 跟他打招呼
     */
    public TaskResult<Void> addGreet(String objMemberId) {
        String urlName = "contact/addGreetTransferEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        // Only the target member id is sent, and only success or failure comes back.
        param.add(new BasicNameValuePair("objMemberId", objMemberId));
        return resolveVoid(urlName, param, true);
    }

    /**
     * 购买验证
     */
    public TaskResult<Void> veriyfyOrder(String verifyStr) {
        String urlName = "payment/verifyOrderTransferEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        // The verification string is forwarded exactly as given, and only success or failure is
        // returned.
        param.add(new BasicNameValuePair("verifyStr", verifyStr));
        return resolveVoid(urlName, param, true);
    }

    /**
     * 获取服务信息
     */
    public TaskResult<ServiceinfoEntity> getServiceInfo(String userId) {
        String urlName = "payment/getServiceInfoTransferEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        // userId is sent under the key objMemberId, not under its own name.
        param.add(new BasicNameValuePair("objMemberId", userId));
        return resolveEntity(urlName, param, false, ServiceinfoEntity.getBuilder());
    }

    /**
     * 支付宝生成商户订单
     */
    public TaskResult<AlipayEntity> alipayCreateOrder(String productId) {
        String urlName = "payment/createAlipayOrderTransferEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("productId", productId));
        // The product id is the only parameter, and the reply is built into an AlipayEntity.
        return resolveEntity(urlName, param, false, AlipayEntity.getBuilder());
    }

    /**
     * 支付宝购买验证
     */
    public TaskResult<String> AlipayveriyfyOrder(String alipayResult) {
        String urlName = "payment/alipayReturnAndroidTransferEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("alipayResult", alipayResult));
        // Only the commonVipEndServiceTime field of the reply is returned, as the String data of
        // the result.
        return resolveBaseType(urlName, param, true, "commonVipEndServiceTime");
    }

    /**
     * 查看用户后，更新该用户涌现标签
     */
    public TaskResult<Void> updateNewLabel(String memberId, String objMemberId) {
        String urlName = "match/updateNewTagsEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("memberId", memberId));
        param.add(new BasicNameValuePair("objMemberId", objMemberId));
        // Both ids are sent, each under the key matching its parameter name.
        return resolveVoid(urlName, param, true);
    }

    /**
     * 获取商品列表
     */
    public TaskResult<ProductsInfo> getProductPackageList(String memberId) {
        String urlName = "payment/getProductPackageListForUseEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("memberId", memberId));
        // The whole reply is built into a single ProductsInfo.
        return resolveEntity(urlName, param, false, ProductsInfo.getBuilder());
    }

    /**
     * 获取已经隐藏列表
     */
    public TaskResult<Object> getHiddenUserList() {
        String urlName = "match/getHiddenListForUserEE.do";
        // No parameters are sent. The HiddenIdList field comes back typed only as Object, so
        // callers must cast it to the type they expect.
        return resolveBaseType(urlName, null, true, "HiddenIdList");
    }

    /**
     * 获取在线验证状态
     */
    public TaskResult<IdentityPhoto> getIdentityPhotoState(String memberId) {
        String urlName = "photo/getCreditEE.do";
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("memberId", memberId));
        // The reply is built into an IdentityPhoto by its builder.
        return resolveEntity(urlName, param, false, IdentityPhoto.getBuilder());
    }
}
