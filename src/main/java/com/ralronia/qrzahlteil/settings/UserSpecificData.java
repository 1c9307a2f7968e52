/*
 * Holds the per-user settings that Gson writes to and reads from the settings file. Byte values
 * are kept as hex text and enums as text keys. Secret and IV are stored as hex and returned as
 * bytes; the encryption mode goes through EncryptionAlgoHelper and seen messages through
 * UserMessageIdHelper. The encryptedData field holds an EncryptedData record as JSON that is
 * AES-encrypted and then hex-encoded, using the key and IV built in createEncryption.
 */
package com.ralronia.qrzahlteil.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralronia.qrzahlteil.serviceApi.AesEncryption;
import com.ralronia.qrzahlteil.serviceApi.QrZahlteilServiceApi;
import com.ralronia.qrzahlteil.serviceApi.Utils;
import com.ralronia.qrzahlteil.usermessage.UserMessageId;
import com.ralronia.qrzahlteil.usermessage.UserMessageIdHelper;

import java.net.URI;
import java.util.ArrayList;

public class UserSpecificData {
    private String serviceUrl;
    private String sessionId;
    private String receivingAppId;
    public String lastAgbId;
    private String secret;
    private String iv;
    private String encryptionAlgo;
    private String licenseKey;
    private ArrayList<String> userMessagesSeen = new ArrayList<>();
    private ArrayList<String> receivingAppIdQuickAccess = new ArrayList<>();
    private String encryptedData;
    /**
     * Size of the quick-access slot list; with the default list, valid indexes for
     * setReceivingAppIdQuickAccess run from 0 to 4.
     */
    public static final int MaxReceivingAppIdQuickAccess = 5;

    /**
     * Gson also uses this constructor when reading, so a file without a quick-access list still
     * gets five null slots.
     */
    public UserSpecificData() {
        // Create always a fresh list which has a pre-configured number of elements.
        receivingAppIdQuickAccess = new ArrayList<>();
        for (var i = 0; i < MaxReceivingAppIdQuickAccess; i++) receivingAppIdQuickAccess.add(null);
    }

    public UserSpecificData(String serviceUrl, String sessionId, String receivingAppId, String lastAgbId, String secret, String iv, String encryptionAlgo, String licenseKey, ArrayList<String> userMessagesSeen, ArrayList<String> receivingAppIdQuickAccess, String encryptedData) {
        // this() fills the default list first, but the passed list then replaces it, so the slot
        // count becomes whatever the caller's list holds.
        this();
        this.serviceUrl = serviceUrl;
        this.sessionId = sessionId;
        this.receivingAppId = receivingAppId;
        this.lastAgbId = lastAgbId;
        this.secret = secret;
        this.iv = iv;
        this.encryptionAlgo = encryptionAlgo;
        this.licenseKey = licenseKey;
        this.userMessagesSeen = userMessagesSeen;
        this.receivingAppIdQuickAccess = receivingAppIdQuickAccess;
        this.encryptedData = encryptedData;
    }

    public URI getServiceUrl() {
        // Null or empty text falls back to the service's default URI; any other text must be a
        // valid URI, or URI.create throws IllegalArgumentException.
        return serviceUrl == null || serviceUrl.length() == 0 ? QrZahlteilServiceApi.DefaultServiceUri : URI.create(serviceUrl);
    }

    public boolean hasLicenseKey() {
        return licenseKey != null && licenseKey.length() > 0;
    }

    public String getReceivingAppId() {
        return receivingAppId;
    }

    public void setReceivingAppId(String value) {
        receivingAppId = value;
    }

    public boolean hasReceivingAppId() {
        return getReceivingAppId() != null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLastAgbId() {
        return lastAgbId;
    }

    public void setLastAgbId(String value) {
        lastAgbId = value;
    }

    public byte[] getSecret() {
        if (secret == null) return null;
        return Utils.fromHex(secret);
    }

    public byte[] getIV() {
        if (iv == null) return null;
        return Utils.fromHex(iv);
    }

    public void setSecret(byte[] value) {
        setSecret(value == null ? null : Utils.toHex(value));
    }

    private void setSecret(String value) {
        secret = value;
    }

    public void setIV(byte[] value) {
        setIV(value == null ? null : Utils.toHex(value));
    }

    private void setIV(String value) {
        iv = value;
    }

    public EncryptionAlgo getEncryptionAlgo() {
        // Returns Undefined when nothing is stored and null for text that matches no known key.
        return EncryptionAlgoHelper.fromKey(encryptionAlgo);
    }

    public void setEncryptionAlgo(EncryptionAlgo value) {
        this.encryptionAlgo = EncryptionAlgoHelper.toKey(value);
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void addUserMessagesSeen(UserMessageId message) {
        userMessagesSeen.add(UserMessageIdHelper.toKey(message));
    }

    /**
     * Message keys are compared case-insensitively against every stored entry.
     */
    public boolean hasUserMessageSeen(UserMessageId message) {
        for (var key : userMessagesSeen) {
            if (key.equalsIgnoreCase(UserMessageIdHelper.toKey(message))) return true;
        }

        return false;
    }

    /**
     * Returns a new array, so changes to it do not alter the stored list.
     */
    public String[] getReceivingAppIdQuickAccess() {
        return receivingAppIdQuickAccess.toArray(new String[0]);
    }

    /**
     * Replaces a slot in place; an index outside the list throws IndexOutOfBoundsException instead
     * of growing the list.
     */
    public void setReceivingAppIdQuickAccess(int index, String receiverAppId) {
        receivingAppIdQuickAccess.set(index, receiverAppId);
    }

    public EncryptedData decrypt() {
        // With no stored record, this returns an empty, uninitialized EncryptedData rather than
        // null.
        if (encryptedData == null) return new EncryptedData();

        // Hex text is turned into bytes, then AES-decrypted into JSON text, then parsed by Gson.
        var json = createEncryption().decrypt(Utils.fromHex(encryptedData));
        var gson = new Gson();
        return gson.fromJson(json, EncryptedData.class);
    }

    public void encrypt(EncryptedData data) {
        // Null clears the stored record, so a later decrypt returns an empty one.
        if (data == null) {
            encryptedData = null;
            return;
        }

        // Save with Date format including milliseconds.
        var gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        var json = gson.toJson(data);
        // The encrypted bytes are stored as hex so the value stays a plain string in the settings
        // JSON.
        encryptedData = Utils.toHex(createEncryption().encrypt(json));
    }

    /**
     * A new AesEncryption is built on each call from the same constant key and IV bytes, so
     * encrypt and decrypt always use matching material.
     */
    private static AesEncryption createEncryption() {
        // TODO: Where to get secret and iv for user specific symmetric encryption?
        var secret = "HaveFun&PleaseDoNotShareThanks:)".getBytes();
        var iv = "avl3mg9067kj3s6k".getBytes();
        return new AesEncryption(secret, iv);
    }
}
