/*
 * Builds parameter maps from a RequestModel for several kinds of request, or copies a plain map.
 * It signs a map by sorting the remaining keys, joining each non-empty key and value between two
 * copies of the secret key, and hashing the result with MD5. The digest comes back as uppercase
 * hex. A map is built first and then passed to sign.
 */
package com.fentaren.o2o.newo2o.utils;

import com.fentaren.o2o.newo2o.model.RequestModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUtil {

	/**
	 * 封装参数集合
	 * @param paramModel
	 * @return
	 */
	public static Map<String,Object> buildParamMap(RequestModel paramModel){
		// Each request type copies only its fixed set of keys; entries whose value comes back null
		// are later skipped by sign.
		Map<String,Object> paramMap=new HashMap<>();
        paramMap.put("requestId", paramModel.get("requestId"));
		paramMap.put("timestamp", paramModel.get("timestamp"));
        paramMap.put("orderId", paramModel.get("orderId"));
        paramMap.put("payType", paramModel.get("payType"));
        paramMap.put("payAmount", paramModel.get("payAmount"));
        paramMap.put("subject", paramModel.get("subject"));
        paramMap.put("body", paramModel.get("body"));
		return paramMap;
	}



	/**
	 * 封装参数集合
	 * @param paramModel
	 * @return
	 */
	public static Map<String,Object> buildParamMap(Map<String,Object> paramModel){
		Map<String,Object> paramMap=new HashMap<>();

		// Copies every entry into a new HashMap and prints each key and value to standard output.
		for (Map.Entry<String, Object> entry : paramModel.entrySet()) {
			System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
			paramMap.put(entry.getKey(), entry.getValue());

		}

		return paramMap;
	}



	/**
	 * 用于封装获取新消息请求参数
	 * @param paramModel
	 * @return
	 */
	public static Map<String,Object> buildUnreadMessageParamMap(RequestModel paramModel){
		Map<String,Object> paramMap=new HashMap<>();
        paramMap.put("userId", paramModel.get("userId"));
		paramMap.put("timestamp", paramModel.get("timestamp"));
        paramMap.put("requestId", paramModel.get("requestId"));
		return paramMap;
	}
	
	
	
	/**
	 * 用于封装获取消息列表请求参数
	 * @param paramModel
	 * @return
	 */
	public static Map<String,Object> buildMessageParamMap(RequestModel paramModel){
		Map<String,Object> paramMap=new HashMap<>();
        paramMap.put("userId", paramModel.get("userId"));
        paramMap.put("newsType", paramModel.get("newsType"));
		paramMap.put("timestamp", paramModel.get("timestamp"));
        paramMap.put("requestId", paramModel.get("requestId"));
		return paramMap;
	}
	
	
	
	/**
	 * 用于封装删除或部分删除消息请求参数
	 * @param paramModel
	 * @return
	 */
	public static Map<String,Object> buildDeleteMessageParamMap(RequestModel paramModel){
		Map<String,Object> paramMap=new HashMap<>();
        paramMap.put("userId", paramModel.get("userId"));
        paramMap.put("newsId", paramModel.get("newsId"));
		paramMap.put("timestamp", paramModel.get("timestamp"));
        paramMap.put("requestId", paramModel.get("requestId"));
		return paramMap;
	}
	
	
	/**
	 * 用于封装将原消息更改为已读原消息请求参数
	 * @param paramModel
	 * @return
	 */
	public static Map<String,Object> buildChangeMessageParamMap(RequestModel paramModel){
		Map<String,Object> paramMap=new HashMap<>();
        paramMap.put("userId", paramModel.get("userId"));
        paramMap.put("newsId", paramModel.get("newsId"));
        paramMap.put("isRead", paramModel.get("isRead"));
		paramMap.put("timestamp", paramModel.get("timestamp"));
        paramMap.put("requestId", paramModel.get("requestId"));
		return paramMap;
	}

	/**
	 * 对请求的参数进行签名加密
	 * @param params
	 * @param secretKey
	 * @return
	 */
	public static String sign(Map<String, Object> params, String secretKey) {
        // Signs with no excluded parameter names.
        return sign(params,null,secretKey);
	}

	/**
	 * 对请求参数进行签名加密，支持排除一些指定的参数名
	 * @param params  参数集合
	 * @param excludes 不参与签名的参数名
	 * @return
	 */
	public static String sign(Map<String, Object> params,List<String> excludes, String secretKey)  {
		try{
            StringBuilder signStr = new StringBuilder();

            // Works on a copy of the key set, so removing excluded names never changes params.
            List<String> keys = new ArrayList<String>(params.size());
            keys.addAll(params.keySet());
            if(excludes!=null&&excludes.size()>0){
                for (String ex : excludes){
                    keys.remove(ex);
                }
            }
            // Sorting fixes the order, so the signature does not depend on HashMap iteration
            // order.
            Collections.sort(keys);

			// For example, {b=2, a=1, c=""} with key K gives the string "Ka1b2K" before hashing.
			signStr.append(secretKey);

			for (String key : keys) {
				// Null and empty-string values are left out entirely; any other value is appended
				// through its string form.
				if (params.get(key) == null || "".equals(params.get(key))) continue;
				signStr.append(key).append(params.get(key));
			}
            signStr.append(secretKey);


            return toHexString(md5(signStr.toString()));

		}catch (IOException e){
			// An MD5 failure reaches here as IOException and is rethrown as an unchecked
			// exception.
			throw new RuntimeException("加密签名计算错误", e);
		}
	}
	


	
	/**
	 * Re-reads the bytes of originstr in the named charset as UTF-8; an unknown charset name
	 * becomes IllegalArgumentException.
	 */
	public static String utf8Encoding(String originstr,String origin){
		try {
			return new String(originstr.getBytes(origin), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

    private static byte[] sha1(String str) throws IOException {
        try {
            MessageDigest message = MessageDigest.getInstance("SHA-1");
            return message.digest(str.getBytes("UTF-8"));
        }catch (GeneralSecurityException e){
            throw new IOException(e);
        }

    }

    /**
     * Hashes the UTF-8 bytes; a missing algorithm is converted to IOException for sign to handle.
     */
    private static byte[] md5(String str)throws IOException{
        try {
            MessageDigest message = MessageDigest.getInstance("MD5");
            return message.digest(str.getBytes("UTF-8"));
        }catch (GeneralSecurityException e){
            throw new IOException(e);
        }
    }


    private static String toHexString(byte[] bytes) {
		StringBuilder hexValue = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0..255, for example byte -1 becomes 255, "ff",
            // then "FF".
            int val = ((int)bytes[i]) & 0xff;
            String hex = Integer.toHexString(val);
            // Pads single digits so every byte takes two characters, for example 0x0A becomes
            // "0A"; an MD5 digest gives 32.
            if (hex.length() == 1) {
                hexValue.append("0");
            }
            hexValue.append(hex.toUpperCase());
        }
        return hexValue.toString();
	}



}
