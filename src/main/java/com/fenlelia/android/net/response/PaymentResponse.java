/*
 * Carries the fields needed to open a payment: the payment URL, merchant id, key index, encrypted
 * key and data, signature and the two callback URLs. Callers read them through getResult. The save
 * step writes nothing to storage and only logs the encrypted data when a result exists.
 */
package com.fenlelia.android.net.response;

import android.content.Context;
import android.util.Log;

import com.fenlelia.android.net.response.base.SuccessResponse;

public class PaymentResponse extends SuccessResponse {

    /**
     * fUrl - Ссылка для оплаты
     * fMid - ID мерчанта
     * fKeyIndex - Номер ключа
     * fKey - Зашифрованный ключ
     * fData - Зашифрованные данные
     * fSignature - Подпись данных
     * fCallback - Ссылка, на которую придет ответ
     * fErrCallback - Ссылка, на которую придет в случае ошибки
     * */
    public static class Result {
        private String fUrl;
        /**
         * fMid and fKeyIndex are primitives, so a value missing from the JSON reads as 0 rather
         * than null.
         */
        private long fMid;
        private int fKeyIndex;
        private String fKey;
        private String fData;
        private String fSignature;
        private String fCallback;
        private String fErrCallback;

        public String getfUrl() {
            return fUrl;
        }

        public void setfUrl(String fUrl) {
            this.fUrl = fUrl;
        }

        public long getfMid() {
            return fMid;
        }

        public void setfMid(long fMid) {
            this.fMid = fMid;
        }

        public int getfKeyIndex() {
            return fKeyIndex;
        }

        public void setfKeyIndex(int fKeyIndex) {
            this.fKeyIndex = fKeyIndex;
        }

        public String getfKey() {
            return fKey;
        }

        public void setfKey(String fKey) {
            this.fKey = fKey;
        }

        public String getfData() {
            return fData;
        }

        public void setfData(String fData) {
            this.fData = fData;
        }

        public String getfSignature() {
            return fSignature;
        }

        public void setfSignature(String fSignature) {
            this.fSignature = fSignature;
        }

        public String getfCallback() {
            return fCallback;
        }

        public void setfCallback(String fCallback) {
            this.fCallback = fCallback;
        }

        public String getfErrCallback() {
            return fErrCallback;
        }

        public void setfErrCallback(String fErrCallback) {
            this.fErrCallback = fErrCallback;
        }
    }

    /**
     * Stays null when the body carried no result.
     */
    protected Result result;

    @Override
    public void save(Context context) {
        if(result != null) {
            // Only fData is logged, at debug level.
            Log.d("PaymentResponse", result.getfData());
        }
    }

    /**
     * Returns the parsed result itself, or null when none came back, so callers must check it
     * before reading the payment fields.
     */
    public Result getResult() {
        return result;
    }
}
