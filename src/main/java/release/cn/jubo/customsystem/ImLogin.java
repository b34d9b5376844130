/*
 * Defines two wire messages for a login exchange. REQ_LOGIN has eight fields and RSP_LOGIN has
 * four, and both are encoded with the protobuf lite runtime. Callers fill a message through its
 * nested Builder, whose setters call copyOnWrite() on the backing instance and then delegate to
 * the message's private setters. writeTo and getSerializedSize both leave out any field holding
 * zero or an empty string. Parsing goes from the static parseFrom methods into the
 * MERGE_FROM_STREAM case of dynamicMethod, which reads tags until the input ends. Each message
 * keeps one frozen DEFAULT_INSTANCE, built in a static block, which serves as the template for
 * parsing, new builders and clearing fields.
 */
package release.cn.jubo.customsystem;

/**
 * Serves only as a namespace for the two message types and their OrBuilder interfaces; the private
 * constructor below stops it from being instantiated.
 */
public  final class ImLogin {
  private ImLogin() {}
  /**
   * The body is empty because neither message declares extensions, so the registry passed in is
   * left unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Read-only view that both REQ_LOGIN and its Builder implement, so code that only reads fields
   * can accept either one.
   */
  public interface REQ_LOGINOrBuilder extends
      // @@protoc_insertion_point(interface_extends:REQ_LOGIN)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>optional int32 deviceType = 1;</code>
     */
    int getDeviceType();

    /**
     * <code>optional string appType = 2;</code>
     */
    String getAppType();
    /**
     * <code>optional string appType = 2;</code>
     */
    com.google.protobuf.ByteString
    getAppTypeBytes();

    /**
     * <code>optional int32 method = 3;</code>
     */
    int getMethod();

    /**
     * <code>optional string username = 4;</code>
     */
    String getUsername();
    /**
     * <code>optional string username = 4;</code>
     */
    com.google.protobuf.ByteString
    getUsernameBytes();

    /**
     * <code>optional string checkCode = 5;</code>
     */
    String getCheckCode();
    /**
     * <code>optional string checkCode = 5;</code>
     */
    com.google.protobuf.ByteString
    getCheckCodeBytes();

    /**
     * <code>optional string verfiySsoToken = 6;</code>
     */
    String getVerfiySsoToken();
    /**
     * <code>optional string verfiySsoToken = 6;</code>
     */
    com.google.protobuf.ByteString
    getVerfiySsoTokenBytes();

    /**
     * <code>optional string md5Imei = 7;</code>
     */
    String getMd5Imei();
    /**
     * <code>optional string md5Imei = 7;</code>
     */
    com.google.protobuf.ByteString
    getMd5ImeiBytes();

    /**
     * <code>optional string pushDeviceToke = 8;</code>
     */
    String getPushDeviceToke();
    /**
     * <code>optional string pushDeviceToke = 8;</code>
     */
    com.google.protobuf.ByteString
    getPushDeviceTokeBytes();
  }
  /**
   * Protobuf type {@code REQ_LOGIN}
   */
  public  static final class REQ_LOGIN extends
      com.google.protobuf.GeneratedMessageLite<
          REQ_LOGIN, REQ_LOGIN.Builder> implements
      // @@protoc_insertion_point(message_implements:REQ_LOGIN)
      REQ_LOGINOrBuilder {
    /**
     * Starts every string field at an empty string rather than null. writeTo, getSerializedSize
     * and the VISIT case all call isEmpty() on these fields, and every setter refuses null, so
     * they stay non-null for the life of the object.
     */
    private REQ_LOGIN() {
      appType_ = "";
      username_ = "";
      checkCode_ = "";
      verfiySsoToken_ = "";
      md5Imei_ = "";
      pushDeviceToke_ = "";
    }
    /**
     * Each field number must agree with the tags used in writeTo and MERGE_FROM_STREAM; for
     * example, parser tag 8 is field 1 shifted left three bits with wire type 0.
     */
    public static final int DEVICE_TYPE_FIELD_NUMBER = 1;
    /**
     * Zero doubles as "not set". writeTo skips it and VISIT reports it as absent, so a deviceType
     * of 0 that was sent cannot be told apart from one that was never sent.
     */
    private int deviceType_;
    /**
     * <code>optional int32 deviceType = 1;</code>
     */
    public int getDeviceType() {
      return deviceType_;
    }
    /**
     * <code>optional int32 deviceType = 1;</code>
     */
    private void setDeviceType(int value) {
      
      // Private, so outside code changes this only through Builder.setDeviceType, which calls
      // copyOnWrite() first. Negative values are accepted and encode as ten bytes on the wire.
      deviceType_ = value;
    }
    /**
     * <code>optional int32 deviceType = 1;</code>
     */
    private void clearDeviceType() {
      
      // Resetting to 0 drops field 1 from the next serialization and from the presence flag in
      // VISIT.
      deviceType_ = 0;
    }

    public static final int APP_TYPE_FIELD_NUMBER = 2;
    /**
     * Holds the decoded text; the UTF-8 byte form is produced on demand by getAppTypeBytes and is
     * not stored.
     */
    private String appType_;
    /**
     * <code>optional string appType = 2;</code>
     */
    public String getAppType() {
      return appType_;
    }
    /**
     * <code>optional string appType = 2;</code>
     */
    public com.google.protobuf.ByteString
        getAppTypeBytes() {
      // Encodes the String again on every call, so the returned ByteString always matches the
      // current value; for "ab" it holds 2 bytes.
      return com.google.protobuf.ByteString.copyFromUtf8(appType_);
    }
    /**
     * <code>optional string appType = 2;</code>
     */
    private void setAppType(
        String value) {
      // Null is refused because this field signals "unset" with an empty string; clearAppType is
      // the way to unset it.
      if (value == null) { throw new NullPointerException(); }
      
      appType_ = value;
    }
    /**
     * <code>optional string appType = 2;</code>
     */
    private void clearAppType() {
      
      // Copies the value from DEFAULT_INSTANCE, which the constructor set to an empty string, so
      // after clearing, writeTo omits field 2.
      appType_ = getDefaultInstance().getAppType();
    }
    /**
     * <code>optional string appType = 2;</code>
     */
    private void setAppTypeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Throws IllegalArgumentException for bytes that are not valid UTF-8, before decoding, so
      // malformed input never reaches appType_.
      checkByteStringIsUtf8(value);
      
      // Decoding happens once here, and later reads return the stored String directly.
      appType_ = value.toStringUtf8();
    }

    public static final int METHOD_FIELD_NUMBER = 3;
    /**
     * Follows the same zero-means-absent rule as deviceType_ and travels under tag 24, which is
     * field 3 as a varint.
     */
    private int method_;
    /**
     * <code>optional int32 method = 3;</code>
     */
    public int getMethod() {
      return method_;
    }
    /**
     * <code>optional int32 method = 3;</code>
     */
    private void setMethod(int value) {
      
      // Any int is accepted; 0 has the same effect as clearMethod.
      method_ = value;
    }
    /**
     * <code>optional int32 method = 3;</code>
     */
    private void clearMethod() {
      
      method_ = 0;
    }

    public static final int USERNAME_FIELD_NUMBER = 4;
    /**
     * Travels under tag 34, which is field 4 with wire type 2 (length-delimited).
     */
    private String username_;
    /**
     * <code>optional string username = 4;</code>
     */
    public String getUsername() {
      return username_;
    }
    /**
     * <code>optional string username = 4;</code>
     */
    public com.google.protobuf.ByteString
        getUsernameBytes() {
      // Builds a new UTF-8 ByteString from username_ on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(username_);
    }
    /**
     * <code>optional string username = 4;</code>
     */
    private void setUsername(
        String value) {
      // A null argument throws here before the assignment, so username_ keeps its previous value.
      if (value == null) { throw new NullPointerException(); }
      
      username_ = value;
    }
    /**
     * <code>optional string username = 4;</code>
     */
    private void clearUsername() {
      
      // Clearing restores the empty string from DEFAULT_INSTANCE, which takes field 4 out of the
      // encoded output.
      username_ = getDefaultInstance().getUsername();
    }
    /**
     * <code>optional string username = 4;</code>
     */
    private void setUsernameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Validates the UTF-8 before assigning, so a rejected value leaves username_ unchanged.
      checkByteStringIsUtf8(value);
      
      username_ = value.toStringUtf8();
    }

    public static final int CHECK_CODE_FIELD_NUMBER = 5;
    /**
     * Travels under tag 42, which is field 5, length-delimited.
     */
    private String checkCode_;
    /**
     * <code>optional string checkCode = 5;</code>
     */
    public String getCheckCode() {
      return checkCode_;
    }
    /**
     * <code>optional string checkCode = 5;</code>
     */
    public com.google.protobuf.ByteString
        getCheckCodeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(checkCode_);
    }
    /**
     * <code>optional string checkCode = 5;</code>
     */
    private void setCheckCode(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      checkCode_ = value;
    }
    /**
     * <code>optional string checkCode = 5;</code>
     */
    private void clearCheckCode() {
      
      // The empty default means writeTo will skip field 5 after this call.
      checkCode_ = getDefaultInstance().getCheckCode();
    }
    /**
     * <code>optional string checkCode = 5;</code>
     */
    private void setCheckCodeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Throws IllegalArgumentException for malformed UTF-8 and leaves checkCode_ untouched.
      checkByteStringIsUtf8(value);
      
      checkCode_ = value.toStringUtf8();
    }

    public static final int VERFIY_SSO_TOKEN_FIELD_NUMBER = 6;
    /**
     * Travels under tag 50, which is field 6, length-delimited; the name is used exactly as
     * spelled in the wire schema.
     */
    private String verfiySsoToken_;
    /**
     * <code>optional string verfiySsoToken = 6;</code>
     */
    public String getVerfiySsoToken() {
      return verfiySsoToken_;
    }
    /**
     * <code>optional string verfiySsoToken = 6;</code>
     */
    public com.google.protobuf.ByteString
        getVerfiySsoTokenBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(verfiySsoToken_);
    }
    /**
     * <code>optional string verfiySsoToken = 6;</code>
     */
    private void setVerfiySsoToken(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      verfiySsoToken_ = value;
    }
    /**
     * <code>optional string verfiySsoToken = 6;</code>
     */
    private void clearVerfiySsoToken() {
      
      // Restores the empty string, so the field is reported absent by VISIT and omitted by
      // writeTo.
      verfiySsoToken_ = getDefaultInstance().getVerfiySsoToken();
    }
    /**
     * <code>optional string verfiySsoToken = 6;</code>
     */
    private void setVerfiySsoTokenBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check as the other byte setters; the field changes only after the check passes.
      checkByteStringIsUtf8(value);
      
      verfiySsoToken_ = value.toStringUtf8();
    }

    public static final int MD5_IMEI_FIELD_NUMBER = 7;
    /**
     * Travels under tag 58, which is field 7, length-delimited.
     */
    private String md5Imei_;
    /**
     * <code>optional string md5Imei = 7;</code>
     */
    public String getMd5Imei() {
      return md5Imei_;
    }
    /**
     * <code>optional string md5Imei = 7;</code>
     */
    public com.google.protobuf.ByteString
        getMd5ImeiBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(md5Imei_);
    }
    /**
     * <code>optional string md5Imei = 7;</code>
     */
    private void setMd5Imei(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      md5Imei_ = value;
    }
    /**
     * <code>optional string md5Imei = 7;</code>
     */
    private void clearMd5Imei() {
      
      // Clearing sets the empty default string taken from DEFAULT_INSTANCE.
      md5Imei_ = getDefaultInstance().getMd5Imei();
    }
    /**
     * <code>optional string md5Imei = 7;</code>
     */
    private void setMd5ImeiBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      
      md5Imei_ = value.toStringUtf8();
    }

    public static final int PUSH_DEVICE_TOKE_FIELD_NUMBER = 8;
    /**
     * Travels under tag 66, which is field 8, length-delimited; the name is used exactly as
     * spelled in the wire schema.
     */
    private String pushDeviceToke_;
    /**
     * <code>optional string pushDeviceToke = 8;</code>
     */
    public String getPushDeviceToke() {
      return pushDeviceToke_;
    }
    /**
     * <code>optional string pushDeviceToke = 8;</code>
     */
    public com.google.protobuf.ByteString
        getPushDeviceTokeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(pushDeviceToke_);
    }
    /**
     * <code>optional string pushDeviceToke = 8;</code>
     */
    private void setPushDeviceToke(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      pushDeviceToke_ = value;
    }
    /**
     * <code>optional string pushDeviceToke = 8;</code>
     */
    private void clearPushDeviceToke() {
      
      pushDeviceToke_ = getDefaultInstance().getPushDeviceToke();
    }
    /**
     * <code>optional string pushDeviceToke = 8;</code>
     */
    private void setPushDeviceTokeBytes(
        com.google.protobuf.ByteString value) {
      // Rejects null before anything else, keeping the non-null rule that writeTo relies on.
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      
      pushDeviceToke_ = value.toStringUtf8();
    }

    /**
     * Writes fields in ascending field-number order and only when they hold non-default values. It
     * must test fields exactly as getSerializedSize does, because a buffer sized from that count
     * has to hold precisely what is written here.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // For example, deviceType_ = 3 writes the tag byte 8 and then the varint 3, two bytes in
      // all, while deviceType_ = 0 writes nothing.
      if (deviceType_ != 0) {
        output.writeInt32(1, deviceType_);
      }
      if (!appType_.isEmpty()) {
        // Reads through getAppType(), which returns the same String held in appType_.
        output.writeString(2, getAppType());
      }
      if (method_ != 0) {
        output.writeInt32(3, method_);
      }
      if (!username_.isEmpty()) {
        output.writeString(4, getUsername());
      }
      if (!checkCode_.isEmpty()) {
        output.writeString(5, getCheckCode());
      }
      if (!verfiySsoToken_.isEmpty()) {
        output.writeString(6, getVerfiySsoToken());
      }
      if (!md5Imei_.isEmpty()) {
        output.writeString(7, getMd5Imei());
      }
      if (!pushDeviceToke_.isEmpty()) {
        // A message whose fields all hold defaults produces zero bytes, and parsing zero bytes
        // yields a message with those same defaults.
        output.writeString(8, getPushDeviceToke());
      }
    }

    @Override
    public int getSerializedSize() {
      // memoizedSerializedSize holds -1 until the first computation; any other value is returned
      // at once without recounting.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Each term below adds the tag size plus the payload size, using the same non-default tests
      // as writeTo.
      size = 0;
      if (deviceType_ != 0) {
        // For example, deviceType_ = 3 adds 2 (one tag byte and one varint byte), while
        // deviceType_ = -1 adds 11 because negative int32 values are sign-extended to a ten-byte
        // varint.
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, deviceType_);
      }
      if (!appType_.isEmpty()) {
        // A string adds its tag, a length varint and its UTF-8 bytes; appType_ = "ab" adds 1 + 1 +
        // 2 = 4.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getAppType());
      }
      if (method_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(3, method_);
      }
      if (!username_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getUsername());
      }
      if (!checkCode_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(5, getCheckCode());
      }
      if (!verfiySsoToken_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(6, getVerfiySsoToken());
      }
      if (!md5Imei_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(7, getMd5Imei());
      }
      if (!pushDeviceToke_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(8, getPushDeviceToke());
      }
      // The stored size is what every later call returns, with no recounting.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to the runtime as the type template. The
     * runtime creates a new instance through NEW_MUTABLE_INSTANCE, fills it through
     * MERGE_FROM_STREAM and then freezes it.
     */
    public static REQ_LOGIN parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The extension registry is passed through, although neither message declares extensions.
     */
    public static REQ_LOGIN parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The array must hold exactly one encoded message; bytes that do not form valid tags raise
     * InvalidProtocolBufferException.
     */
    public static REQ_LOGIN parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static REQ_LOGIN parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads until the stream ends, so the stream should carry a single message; use
     * parseDelimitedFrom when several are written back to back.
     */
    public static REQ_LOGIN parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static REQ_LOGIN parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint byte count ahead of the message body and returns null if the stream is
     * already at its end.
     */
    public static REQ_LOGIN parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static REQ_LOGIN parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from the stream's current position until a zero tag or the stream's limit.
     */
    public static REQ_LOGIN parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static REQ_LOGIN parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from DEFAULT_INSTANCE, so every field begins at zero or an empty string.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(REQ_LOGIN prototype) {
      // Merges the prototype into a fresh builder. Only the prototype's non-default fields take
      // effect, as decided by the presence flags in VISIT.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code REQ_LOGIN}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          REQ_LOGIN, Builder>
          implements
        // @@protoc_insertion_point(builder_implements:REQ_LOGIN)
        REQ_LOGINOrBuilder {
      // Construct using REQ_LOGIN.newBuilder()
      private Builder() {
        // Passing the shared default instance lets the base Builder start from a new mutable
        // instance rather than changing the frozen template.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>optional int32 deviceType = 1;</code>
       */
      public int getDeviceType() {
        // Getters read straight from the backing instance and never copy it.
        return instance.getDeviceType();
      }
      /**
       * <code>optional int32 deviceType = 1;</code>
       */
      public Builder setDeviceType(int value) {
        // copyOnWrite() must come before the change: if the backing instance has already been
        // handed out by build(), it is replaced with a copy, so the built message keeps its
        // values.
        copyOnWrite();
        instance.setDeviceType(value);
        // Returning this lets setter calls be chained.
        return this;
      }
      /**
       * <code>optional int32 deviceType = 1;</code>
       */
      public Builder clearDeviceType() {
        copyOnWrite();
        // Also copies first, so clearing here cannot alter a message built earlier.
        instance.clearDeviceType();
        return this;
      }

      /**
       * <code>optional string appType = 2;</code>
       */
      public String getAppType() {
        return instance.getAppType();
      }
      /**
       * <code>optional string appType = 2;</code>
       */
      public com.google.protobuf.ByteString
          getAppTypeBytes() {
        return instance.getAppTypeBytes();
      }
      /**
       * <code>optional string appType = 2;</code>
       */
      public Builder setAppType(
          String value) {
        // A null value passes copyOnWrite() and then throws NullPointerException from the message
        // setter, which leaves appType unchanged.
        copyOnWrite();
        instance.setAppType(value);
        return this;
      }
      /**
       * <code>optional string appType = 2;</code>
       */
      public Builder clearAppType() {
        copyOnWrite();
        instance.clearAppType();
        return this;
      }
      /**
       * <code>optional string appType = 2;</code>
       */
      public Builder setAppTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Malformed UTF-8 throws IllegalArgumentException from the message setter after the copy
        // is made, and the field keeps its old value.
        instance.setAppTypeBytes(value);
        return this;
      }

      /**
       * <code>optional int32 method = 3;</code>
       */
      public int getMethod() {
        return instance.getMethod();
      }
      /**
       * <code>optional int32 method = 3;</code>
       */
      public Builder setMethod(int value) {
        // The value is stored as given; 0 makes field 3 vanish from the output.
        copyOnWrite();
        instance.setMethod(value);
        return this;
      }
      /**
       * <code>optional int32 method = 3;</code>
       */
      public Builder clearMethod() {
        copyOnWrite();
        instance.clearMethod();
        return this;
      }

      /**
       * <code>optional string username = 4;</code>
       */
      public String getUsername() {
        return instance.getUsername();
      }
      /**
       * <code>optional string username = 4;</code>
       */
      public com.google.protobuf.ByteString
          getUsernameBytes() {
        return instance.getUsernameBytes();
      }
      /**
       * <code>optional string username = 4;</code>
       */
      public Builder setUsername(
          String value) {
        // Follows the same order as every setter here: copy first, then delegate to the private
        // setter, which enforces non-null.
        copyOnWrite();
        instance.setUsername(value);
        return this;
      }
      /**
       * <code>optional string username = 4;</code>
       */
      public Builder clearUsername() {
        copyOnWrite();
        instance.clearUsername();
        return this;
      }
      /**
       * <code>optional string username = 4;</code>
       */
      public Builder setUsernameBytes(
          com.google.protobuf.ByteString value) {
        // Byte input is decoded once by the message setter after its UTF-8 check.
        copyOnWrite();
        instance.setUsernameBytes(value);
        return this;
      }

      /**
       * <code>optional string checkCode = 5;</code>
       */
      public String getCheckCode() {
        return instance.getCheckCode();
      }
      /**
       * <code>optional string checkCode = 5;</code>
       */
      public com.google.protobuf.ByteString
          getCheckCodeBytes() {
        return instance.getCheckCodeBytes();
      }
      /**
       * <code>optional string checkCode = 5;</code>
       */
      public Builder setCheckCode(
          String value) {
        // Any non-null String, including an empty one, is accepted; an empty one acts like
        // clearCheckCode.
        copyOnWrite();
        instance.setCheckCode(value);
        return this;
      }
      /**
       * <code>optional string checkCode = 5;</code>
       */
      public Builder clearCheckCode() {
        copyOnWrite();
        instance.clearCheckCode();
        return this;
      }
      /**
       * <code>optional string checkCode = 5;</code>
       */
      public Builder setCheckCodeBytes(
          com.google.protobuf.ByteString value) {
        // Throws IllegalArgumentException for malformed UTF-8 without changing checkCode.
        copyOnWrite();
        instance.setCheckCodeBytes(value);
        return this;
      }

      /**
       * <code>optional string verfiySsoToken = 6;</code>
       */
      public String getVerfiySsoToken() {
        return instance.getVerfiySsoToken();
      }
      /**
       * <code>optional string verfiySsoToken = 6;</code>
       */
      public com.google.protobuf.ByteString
          getVerfiySsoTokenBytes() {
        return instance.getVerfiySsoTokenBytes();
      }
      /**
       * <code>optional string verfiySsoToken = 6;</code>
       */
      public Builder setVerfiySsoToken(
          String value) {
        // Delegates to the private setter after copyOnWrite(), so a message built earlier is not
        // affected.
        copyOnWrite();
        instance.setVerfiySsoToken(value);
        return this;
      }
      /**
       * <code>optional string verfiySsoToken = 6;</code>
       */
      public Builder clearVerfiySsoToken() {
        copyOnWrite();
        instance.clearVerfiySsoToken();
        return this;
      }
      /**
       * <code>optional string verfiySsoToken = 6;</code>
       */
      public Builder setVerfiySsoTokenBytes(
          com.google.protobuf.ByteString value) {
        // Rejects null and malformed UTF-8 before storing anything.
        copyOnWrite();
        instance.setVerfiySsoTokenBytes(value);
        return this;
      }

      /**
       * <code>optional string md5Imei = 7;</code>
       */
      public String getMd5Imei() {
        return instance.getMd5Imei();
      }
      /**
       * <code>optional string md5Imei = 7;</code>
       */
      public com.google.protobuf.ByteString
          getMd5ImeiBytes() {
        return instance.getMd5ImeiBytes();
      }
      /**
       * <code>optional string md5Imei = 7;</code>
       */
      public Builder setMd5Imei(
          String value) {
        // Copies first, then stores the String after the null check.
        copyOnWrite();
        instance.setMd5Imei(value);
        return this;
      }
      /**
       * <code>optional string md5Imei = 7;</code>
       */
      public Builder clearMd5Imei() {
        copyOnWrite();
        instance.clearMd5Imei();
        return this;
      }
      /**
       * <code>optional string md5Imei = 7;</code>
       */
      public Builder setMd5ImeiBytes(
          com.google.protobuf.ByteString value) {
        // Decoded through the message setter, which runs the UTF-8 check first.
        copyOnWrite();
        instance.setMd5ImeiBytes(value);
        return this;
      }

      /**
       * <code>optional string pushDeviceToke = 8;</code>
       */
      public String getPushDeviceToke() {
        return instance.getPushDeviceToke();
      }
      /**
       * <code>optional string pushDeviceToke = 8;</code>
       */
      public com.google.protobuf.ByteString
          getPushDeviceTokeBytes() {
        return instance.getPushDeviceTokeBytes();
      }
      /**
       * <code>optional string pushDeviceToke = 8;</code>
       */
      public Builder setPushDeviceToke(
          String value) {
        // An empty string here has the same wire effect as clearPushDeviceToke.
        copyOnWrite();
        instance.setPushDeviceToke(value);
        return this;
      }
      /**
       * <code>optional string pushDeviceToke = 8;</code>
       */
      public Builder clearPushDeviceToke() {
        copyOnWrite();
        instance.clearPushDeviceToke();
        return this;
      }
      /**
       * <code>optional string pushDeviceToke = 8;</code>
       */
      public Builder setPushDeviceTokeBytes(
          com.google.protobuf.ByteString value) {
        // The last Builder setter for REQ_LOGIN; like the rest, it returns this for chaining.
        copyOnWrite();
        instance.setPushDeviceTokeBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:REQ_LOGIN)
    }
    /**
     * Single dispatch point the lite runtime calls for creating, checking, merging and parsing.
     * Each case answers one MethodToInvoke request, and any other request throws.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Returns a fresh mutable instance with empty fields, which parsing and new builders
          // start from.
          return new REQ_LOGIN();
        }
        case IS_INITIALIZED: {
          // The runtime reads any non-null result as "initialized"; no field here is required, so
          // none is checked.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing needs freezing, because the message holds only scalar and String fields, with
          // no lists or maps.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor that decides each field's result, and arg1 is the message being
          // compared with or merged into this one.
          Visitor visitor = (Visitor) arg0;
          REQ_LOGIN other = (REQ_LOGIN) arg1;
          // Each field passes a presence flag that is true when the value differs from zero or the
          // empty string, for both this message and other.
          deviceType_ = visitor.visitInt(deviceType_ != 0, deviceType_,
              other.deviceType_ != 0, other.deviceType_);
          appType_ = visitor.visitString(!appType_.isEmpty(), appType_,
              !other.appType_.isEmpty(), other.appType_);
          // Under a merge, a set field in other replaces this one: this.method_ = 2 with
          // other.method_ = 0 keeps 2, while other.method_ = 5 gives 5.
          method_ = visitor.visitInt(method_ != 0, method_,
              other.method_ != 0, other.method_);
          username_ = visitor.visitString(!username_.isEmpty(), username_,
              !other.username_.isEmpty(), other.username_);
          checkCode_ = visitor.visitString(!checkCode_.isEmpty(), checkCode_,
              !other.checkCode_.isEmpty(), other.checkCode_);
          verfiySsoToken_ = visitor.visitString(!verfiySsoToken_.isEmpty(), verfiySsoToken_,
              !other.verfiySsoToken_.isEmpty(), other.verfiySsoToken_);
          md5Imei_ = visitor.visitString(!md5Imei_.isEmpty(), md5Imei_,
              !other.md5Imei_.isEmpty(), other.md5Imei_);
          pushDeviceToke_ = visitor.visitString(!pushDeviceToke_.isEmpty(), pushDeviceToke_,
              !other.pushDeviceToke_.isEmpty(), other.pushDeviceToke_);
          // Returns this so the caller can continue with the updated message.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              // readTag returns 0 at the end of input; otherwise it returns the field number
              // shifted left three bits plus the wire type.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  // Reaching the end of input normally ends the loop here.
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and their bytes dropped. skipField returns false on
                  // an end-group tag, which also stops the loop. For example, tag 72 (field 9,
                  // varint) is read past and ignored.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 as a varint. If the field appears twice, the later value
                // overwrites the earlier one.
                case 8: {

                  // Reads a sign-extended varint, so a ten-byte encoding yields a negative int.
                  deviceType_ = input.readInt32();
                  break;
                }
                // Tag 18 is (2 << 3) | 2, meaning field 2, length-delimited.
                case 18: {
                  // Throws InvalidProtocolBufferException for invalid UTF-8; the catch below wraps
                  // that exception.
                  String s = input.readStringRequireUtf8();

                  appType_ = s;
                  break;
                }
                // Tag 24 is (3 << 3) | 0, meaning field 3 as a varint.
                case 24: {

                  method_ = input.readInt32();
                  break;
                }
                // Tag 34 is field 4, length-delimited.
                case 34: {
                  String s = input.readStringRequireUtf8();

                  username_ = s;
                  break;
                }
                // Tag 42 is field 5, length-delimited.
                case 42: {
                  String s = input.readStringRequireUtf8();

                  checkCode_ = s;
                  break;
                }
                // Tag 50 is field 6, length-delimited.
                case 50: {
                  String s = input.readStringRequireUtf8();

                  verfiySsoToken_ = s;
                  break;
                }
                // Tag 58 is field 7, length-delimited.
                case 58: {
                  String s = input.readStringRequireUtf8();

                  md5Imei_ = s;
                  break;
                }
                // Tag 66 is field 8, length-delimited.
                case 66: {
                  String s = input.readStringRequireUtf8();

                  pushDeviceToke_ = s;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped in a RuntimeException because dynamicMethod declares no checked exceptions;
            // setUnfinishedMessage(this) attaches the fields read so far to the error.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O failures are first turned into InvalidProtocolBufferException, so both
            // kinds of failure reach callers in one form.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // MERGE_FROM_STREAM has no return, so when its loop ends, control falls into this case and
        // returns DEFAULT_INSTANCE; the parsed values stay in this instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Uses double-checked creation. The outer check skips the lock once PARSER exists, the
          // inner check stops two threads from both creating one, and the volatile field makes the
          // new parser visible to other threads.
          if (PARSER == null) {   synchronized (REQ_LOGIN.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<REQ_LOGIN>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        default: {
          // Any request not listed above ends here.
          throw new UnsupportedOperationException();
        }
      }
    }


    // @@protoc_insertion_point(class_scope:REQ_LOGIN)
    private static final REQ_LOGIN DEFAULT_INSTANCE;
    static {
      // Built and frozen once when the class loads; the clear methods, newBuilder and every parse
      // call depend on it being ready.
      DEFAULT_INSTANCE = new REQ_LOGIN();
      // Freezing marks the shared template immutable, because many callers share it.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static REQ_LOGIN getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Stays null until the first GET_PARSER request creates it.
     */
    private static volatile com.google.protobuf.Parser<REQ_LOGIN> PARSER;

    public static com.google.protobuf.Parser<REQ_LOGIN> parser() {
      // Goes through getParserForType, which reaches the GET_PARSER case in dynamicMethod.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  /**
   * Read-only view that both RSP_LOGIN and its Builder implement.
   */
  public interface RSP_LOGINOrBuilder extends
      // @@protoc_insertion_point(interface_extends:RSP_LOGIN)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>optional uint32 result = 1;</code>
     */
    int getResult();

    /**
     * <code>optional uint64 selfId = 2;</code>
     */
    long getSelfId();

    /**
     * <code>optional string accessToken = 3;</code>
     */
    String getAccessToken();
    /**
     * <code>optional string accessToken = 3;</code>
     */
    com.google.protobuf.ByteString
    getAccessTokenBytes();

    /**
     * <code>optional string refreshToken = 4;</code>
     */
    String getRefreshToken();
    /**
     * <code>optional string refreshToken = 4;</code>
     */
    com.google.protobuf.ByteString
    getRefreshTokenBytes();
  }
  /**
   * Protobuf type {@code RSP_LOGIN}
   */
  public  static final class RSP_LOGIN extends
      com.google.protobuf.GeneratedMessageLite<
          RSP_LOGIN, RSP_LOGIN.Builder> implements
      // @@protoc_insertion_point(message_implements:RSP_LOGIN)
      RSP_LOGINOrBuilder {
    /**
     * Starts both string fields as empty strings, so isEmpty() checks elsewhere in the class never
     * meet null.
     */
    private RSP_LOGIN() {
      accessToken_ = "";
      refreshToken_ = "";
    }
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Declared uint32 but held in a Java int, so wire values above 2147483647 read as negative;
     * for example, 4294967295 appears as -1.
     */
    private int result_;
    /**
     * <code>optional uint32 result = 1;</code>
     */
    public int getResult() {
      return result_;
    }
    /**
     * <code>optional uint32 result = 1;</code>
     */
    private void setResult(int value) {
      
      // Any int is stored; a negative value stands for a uint32 value above 2147483647.
      result_ = value;
    }
    /**
     * <code>optional uint32 result = 1;</code>
     */
    private void clearResult() {
      
      result_ = 0;
    }

    public static final int SELF_ID_FIELD_NUMBER = 2;
    /**
     * Holds a uint64 in a long, so values of 2^63 and above appear negative and compare as signed
     * in Java.
     */
    private long selfId_;
    /**
     * <code>optional uint64 selfId = 2;</code>
     */
    public long getSelfId() {
      return selfId_;
    }
    /**
     * <code>optional uint64 selfId = 2;</code>
     */
    private void setSelfId(long value) {
      
      selfId_ = value;
    }
    /**
     * <code>optional uint64 selfId = 2;</code>
     */
    private void clearSelfId() {
      
      // Resetting to 0L drops field 2 from the output.
      selfId_ = 0L;
    }

    public static final int ACCESS_TOKEN_FIELD_NUMBER = 3;
    /**
     * Travels under tag 26, which is field 3, length-delimited.
     */
    private String accessToken_;
    /**
     * <code>optional string accessToken = 3;</code>
     */
    public String getAccessToken() {
      return accessToken_;
    }
    /**
     * <code>optional string accessToken = 3;</code>
     */
    public com.google.protobuf.ByteString
        getAccessTokenBytes() {
      // Encodes the token again on every call; nothing is cached.
      return com.google.protobuf.ByteString.copyFromUtf8(accessToken_);
    }
    /**
     * <code>optional string accessToken = 3;</code>
     */
    private void setAccessToken(
        String value) {
      // Null is refused, because the empty string is what marks this field as unset.
      if (value == null) { throw new NullPointerException(); }
      
      accessToken_ = value;
    }
    /**
     * <code>optional string accessToken = 3;</code>
     */
    private void clearAccessToken() {
      
      // Restores the empty default taken from DEFAULT_INSTANCE.
      accessToken_ = getDefaultInstance().getAccessToken();
    }
    /**
     * <code>optional string accessToken = 3;</code>
     */
    private void setAccessTokenBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Throws IllegalArgumentException for malformed UTF-8 before assigning.
      checkByteStringIsUtf8(value);
      
      accessToken_ = value.toStringUtf8();
    }

    public static final int REFRESH_TOKEN_FIELD_NUMBER = 4;
    /**
     * Travels under tag 34, which is field 4, length-delimited.
     */
    private String refreshToken_;
    /**
     * <code>optional string refreshToken = 4;</code>
     */
    public String getRefreshToken() {
      return refreshToken_;
    }
    /**
     * <code>optional string refreshToken = 4;</code>
     */
    public com.google.protobuf.ByteString
        getRefreshTokenBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(refreshToken_);
    }
    /**
     * <code>optional string refreshToken = 4;</code>
     */
    private void setRefreshToken(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      refreshToken_ = value;
    }
    /**
     * <code>optional string refreshToken = 4;</code>
     */
    private void clearRefreshToken() {
      
      // Clearing makes writeTo skip field 4.
      refreshToken_ = getDefaultInstance().getRefreshToken();
    }
    /**
     * <code>optional string refreshToken = 4;</code>
     */
    private void setRefreshTokenBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check as the other byte setters, so refreshToken_ changes only on valid input.
      checkByteStringIsUtf8(value);
      
      refreshToken_ = value.toStringUtf8();
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (result_ != 0) {
        // writeUInt32 treats the int as unsigned, so -1 goes out as a five-byte varint rather than
        // the ten bytes writeInt32 would use.
        output.writeUInt32(1, result_);
      }
      if (selfId_ != 0L) {
        // Written as unsigned 64-bit, so a negative long comes out as a ten-byte varint.
        output.writeUInt64(2, selfId_);
      }
      if (!accessToken_.isEmpty()) {
        output.writeString(3, getAccessToken());
      }
      if (!refreshToken_.isEmpty()) {
        output.writeString(4, getRefreshToken());
      }
    }

    @Override
    public int getSerializedSize() {
      // A value other than -1 means the size was already computed and is returned unchanged.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (result_ != 0) {
        // For example, result_ = 1 adds 2 bytes, while result_ = -1 adds 6 (one tag byte plus five
        // varint bytes).
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(1, result_);
      }
      if (selfId_ != 0L) {
        // For example, selfId_ = 300 adds 3 bytes: one tag byte and a two-byte varint.
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(2, selfId_);
      }
      if (!accessToken_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getAccessToken());
      }
      if (!refreshToken_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getRefreshToken());
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Like the REQ_LOGIN overloads, every parse method uses DEFAULT_INSTANCE as its template and
     * fills a new instance through MERGE_FROM_STREAM.
     */
    public static RSP_LOGIN parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RSP_LOGIN parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RSP_LOGIN parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RSP_LOGIN parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RSP_LOGIN parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RSP_LOGIN parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first; an exhausted stream yields null rather than an
     * exception.
     */
    public static RSP_LOGIN parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RSP_LOGIN parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RSP_LOGIN parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RSP_LOGIN parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The new builder starts with result 0, selfId 0 and both tokens empty.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(RSP_LOGIN prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code RSP_LOGIN}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          RSP_LOGIN, Builder>
          implements
        // @@protoc_insertion_point(builder_implements:RSP_LOGIN)
        RSP_LOGINOrBuilder {
      // Construct using RSP_LOGIN.newBuilder()
      private Builder() {
        // Starts the builder from a new mutable instance of the shared default.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>optional uint32 result = 1;</code>
       */
      public int getResult() {
        return instance.getResult();
      }
      /**
       * <code>optional uint32 result = 1;</code>
       */
      public Builder setResult(int value) {
        // Copies before changing, so messages already built keep their result value.
        copyOnWrite();
        instance.setResult(value);
        return this;
      }
      /**
       * <code>optional uint32 result = 1;</code>
       */
      public Builder clearResult() {
        copyOnWrite();
        instance.clearResult();
        return this;
      }

      /**
       * <code>optional uint64 selfId = 2;</code>
       */
      public long getSelfId() {
        return instance.getSelfId();
      }
      /**
       * <code>optional uint64 selfId = 2;</code>
       */
      public Builder setSelfId(long value) {
        // Any long is accepted, including negatives, which stand for uint64 values of 2^63 and
        // above.
        copyOnWrite();
        instance.setSelfId(value);
        return this;
      }
      /**
       * <code>optional uint64 selfId = 2;</code>
       */
      public Builder clearSelfId() {
        copyOnWrite();
        instance.clearSelfId();
        return this;
      }

      /**
       * <code>optional string accessToken = 3;</code>
       */
      public String getAccessToken() {
        return instance.getAccessToken();
      }
      /**
       * <code>optional string accessToken = 3;</code>
       */
      public com.google.protobuf.ByteString
          getAccessTokenBytes() {
        return instance.getAccessTokenBytes();
      }
      /**
       * <code>optional string accessToken = 3;</code>
       */
      public Builder setAccessToken(
          String value) {
        // The message setter throws on null after the copy, leaving accessToken unchanged.
        copyOnWrite();
        instance.setAccessToken(value);
        return this;
      }
      /**
       * <code>optional string accessToken = 3;</code>
       */
      public Builder clearAccessToken() {
        copyOnWrite();
        instance.clearAccessToken();
        return this;
      }
      /**
       * <code>optional string accessToken = 3;</code>
       */
      public Builder setAccessTokenBytes(
          com.google.protobuf.ByteString value) {
        // Malformed UTF-8 is rejected by the message setter, and the token keeps its old value.
        copyOnWrite();
        instance.setAccessTokenBytes(value);
        return this;
      }

      /**
       * <code>optional string refreshToken = 4;</code>
       */
      public String getRefreshToken() {
        return instance.getRefreshToken();
      }
      /**
       * <code>optional string refreshToken = 4;</code>
       */
      public com.google.protobuf.ByteString
          getRefreshTokenBytes() {
        return instance.getRefreshTokenBytes();
      }
      /**
       * <code>optional string refreshToken = 4;</code>
       */
      public Builder setRefreshToken(
          String value) {
        // An empty string here has the same effect as clearRefreshToken.
        copyOnWrite();
        instance.setRefreshToken(value);
        return this;
      }
      /**
       * <code>optional string refreshToken = 4;</code>
       */
      public Builder clearRefreshToken() {
        copyOnWrite();
        instance.clearRefreshToken();
        return this;
      }
      /**
       * <code>optional string refreshToken = 4;</code>
       */
      public Builder setRefreshTokenBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRefreshTokenBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:RSP_LOGIN)
    }
    /**
     * Same dispatch as in REQ_LOGIN, applied to this message's four fields.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new RSP_LOGIN();
        }
        case IS_INITIALIZED: {
          // No field is required, so a non-null value is returned without checking any field.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          RSP_LOGIN other = (RSP_LOGIN) arg1;
          result_ = visitor.visitInt(result_ != 0, result_,
              other.result_ != 0, other.result_);
          // visitLong uses the same rule as visitInt, with 0L counting as absent.
          selfId_ = visitor.visitLong(selfId_ != 0L, selfId_,
              other.selfId_ != 0L, other.selfId_);
          accessToken_ = visitor.visitString(!accessToken_.isEmpty(), accessToken_,
              !other.accessToken_.isEmpty(), other.accessToken_);
          refreshToken_ = visitor.visitString(!refreshToken_.isEmpty(), refreshToken_,
              !other.refreshToken_.isEmpty(), other.refreshToken_);
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              // Zero means the input has ended; any other value combines the field number and wire
              // type.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields are skipped and discarded, and an end-group tag stops the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 as a varint; the value goes through readUInt32 into a signed
                // int.
                case 8: {

                  result_ = input.readUInt32();
                  break;
                }
                // Tag 16 is (2 << 3) | 0, meaning field 2 as a varint.
                case 16: {

                  selfId_ = input.readUInt64();
                  break;
                }
                // Tag 26 is field 3, length-delimited; invalid UTF-8 throws and is wrapped below.
                case 26: {
                  String s = input.readStringRequireUtf8();

                  accessToken_ = s;
                  break;
                }
                // Tag 34 is field 4, length-delimited.
                case 34: {
                  String s = input.readStringRequireUtf8();

                  refreshToken_ = s;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Carries the partly filled message along with the error, wrapped because
            // dynamicMethod declares no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // Parsing falls through into this case after its loop, so MERGE_FROM_STREAM also returns
        // DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // The double-checked lock on the volatile PARSER ensures a single parser is created even
          // when threads race.
          if (PARSER == null) {   synchronized (RSP_LOGIN.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<RSP_LOGIN>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }


    // @@protoc_insertion_point(class_scope:RSP_LOGIN)
    private static final RSP_LOGIN DEFAULT_INSTANCE;
    static {
      // Created and frozen at class load, before any clear method or parse call can read it.
      DEFAULT_INSTANCE = new RSP_LOGIN();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static RSP_LOGIN getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created lazily by GET_PARSER and shared by all callers afterwards.
     */
    private static volatile com.google.protobuf.Parser<RSP_LOGIN> PARSER;

    public static com.google.protobuf.Parser<RSP_LOGIN> parser() {
      // Delegates to getParserForType, which reaches GET_PARSER in dynamicMethod.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


}
