/*
 * Posts a parameter map to the app server as an encrypted JSON body. The map is serialized with
 * fastjson and encrypted by SymmetryUtil under BaseConfigConstant.publicKey. The resulting
 * ResultSignatureVo is serialized again as the UTF-8 request body. The relative url is appended to
 * BaseConfigConstant.APP_SERVER_URL, and each call builds its own client and closes it on return.
 */
package com.quavania.buyer.util;

import com.alibaba.fastjson.JSON;
import com.gxcx.sercretkey.util.SymmetryUtil;
import com.gxcx.sercretkey.vo.ResultSignatureVo;
import com.quavania.buyer.constant.BaseConfigConstant;
import com.quavania.buyer.exception.MessageException;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpSendUtil {
    private static final Logger logger = LoggerFactory.getLogger(HttpSendUtil.class);

    /**
     * 发送给buyer server
     * @param url
     * @param paramters
     * @param token
     * @return
     * @throws Exception
     */
    public static String sendToBuyerServer(String url, Map<String, Object> paramters,String token) throws Exception {

        String res = "";

        HttpPost httpPost = new HttpPost(BaseConfigConstant.APP_SERVER_URL + url);

        // The whole map is encrypted as one JSON string, so the server must decrypt it before it
        // can read any single field; the encrypted envelope is printed to standard output.
        ResultSignatureVo encrypt = SymmetryUtil.encrypt(BaseConfigConstant.publicKey, JSON.toJSONString(paramters));
        System.out.println("加密后的数据："+JSON.toJSONString(encrypt));
        StringEntity entity = new StringEntity(JSON.toJSONString(encrypt), "UTF-8");
        httpPost.setEntity(entity);
        httpPost.addHeader("content-type", ContentType.APPLICATION_JSON.getMimeType());

        try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
            // The token is sent in the X-AUTH-TOKEN header; the QR code callers pass null here.
            httpPost.addHeader("X-AUTH-TOKEN",token);
            logger.info("交易平台 -> 中招appserver 请求发送地址： {}",httpPost);
            HttpResponse response = httpClient.execute(httpPost);
            logger.info("交易平台 -> 中招appserver 请求状态： {}",response.getStatusLine().getStatusCode());
            // Only status 200 returns the body. Any other status throws MessageException and discards
            // the response body. Closing the client releases its connection either way.
            if (response.getStatusLine().getStatusCode() == 200) {
                res = EntityUtils.toString(response.getEntity(), "UTF-8");

            } else {
                throw new MessageException("请求互连招标版失败！");
            }
        }

        // Reaching this line means the status was 200, so res holds the response body text.
        return res;
    }


}
