/*
 * Defines two protocol-buffer-lite message types for a login exchange. The first is a request
 * carrying a device number, a method number and six strings. The second is a reply carrying a
 * status code, an id and two token strings. Each message keeps its values in private fields and
 * exposes only getters; values are set through its nested Builder, whose public setters call
 * copyOnWrite and then the message's private setters. writeTo and getSerializedSize walk the
 * fields in field-number order and skip any that hold zero or the empty string. dynamicMethod
 * answers the library's requests for new instances, merging, stream parsing and the shared parser,
 * starting from one frozen default instance per type.
 */
package cn.jalderen.customsystem;

/**
 * Serves only as a container for the two message classes and their read-only interfaces; nothing
 * here holds state of its own.
 */
public final class ImLogin {
  /**
   * The private constructor keeps the container itself from ever being instantiated.
   */
  private ImLogin() {}
  /**
   * Leaves the registry unchanged, since no extensions are declared for either message; the body
   * is empty on purpose for that reason.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * <pre>
   *请求登录
   * </pre>
   */
  public static final class REQ_LOGIN extends
      com.google.protobuf.GeneratedMessageLite<
          REQ_LOGIN, REQ_LOGIN.Builder> implements
      REQ_LOGINOrBuilder {
    /**
     * Starts every string field at the empty string instead of null, so writeTo, getSerializedSize
     * and the VISIT merge can call isEmpty() without null checks. The setters keep that rule by
     * rejecting null, and the int fields start at Java's default 0.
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
     * Field numbers go into each wire tag. Changing one means peers that still use the old number
     * will skip or misread the field.
     */
    public static final int DEVICE_TYPE_FIELD_NUMBER = 1;
    /**
     * Zero doubles as "not set": writeTo omits it, and a merge never copies a zero over an
     * existing value.
     */
    private int deviceType_;
    /**
     * <pre>
     *设备类型
     * </pre>
     *
     * <code>optional int32 device_type = 1;</code>
     */
    @java.lang.Override
    public int getDeviceType() {
      return deviceType_;
    }
    /**
     * <pre>
     *设备类型
     * </pre>
     *
     * <code>optional int32 device_type = 1;</code>
     */
    private void setDeviceType(int value) {
      
      // Private, so outside code reaches it only through Builder.setDeviceType, which runs
      // copyOnWrite first. Any int is accepted, including negatives.
      deviceType_ = value;
    }
    /**
     * <pre>
     *设备类型
     * </pre>
     *
     * <code>optional int32 device_type = 1;</code>
     */
    private void clearDeviceType() {
      
      // Resetting to 0 makes the field indistinguishable from one that was never set, so it
      // disappears from the encoded bytes.
      deviceType_ = 0;
    }

    public static final int APP_TYPE_FIELD_NUMBER = 2;
    /**
     * Never null. The decoded text is stored here, and the bytes form is rebuilt from it on each
     * getAppTypeBytes call.
     */
    private java.lang.String appType_;
    /**
     * <pre>
     *客户类型
     * </pre>
     *
     * <code>optional string app_type = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getAppType() {
      return appType_;
    }
    /**
     * <pre>
     *客户类型
     * </pre>
     *
     * <code>optional string app_type = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppTypeBytes() {
      // Encodes a new UTF-8 ByteString on every call rather than caching one, so each repeated
      // call repeats the encoding work.
      return com.google.protobuf.ByteString.copyFromUtf8(appType_);
    }
    /**
     * <pre>
     *客户类型
     * </pre>
     *
     * <code>optional string app_type = 2;</code>
     */
    private void setAppType(
        java.lang.String value) {
      // Refusing null keeps the field non-null for the isEmpty checks elsewhere; the empty string
      // is allowed and simply means the field is left out of the encoding.
      if (value == null) {
    throw new NullPointerException();
  }
  
      appType_ = value;
    }
    /**
     * <pre>
     *客户类型
     * </pre>
     *
     * <code>optional string app_type = 2;</code>
     */
    private void clearAppType() {
      
      // Reads the reset value from the frozen default instance, which holds the constructor's
      // empty string.
      appType_ = getDefaultInstance().getAppType();
    }
    /**
     * <pre>
     *客户类型
     * </pre>
     *
     * <code>optional string app_type = 2;</code>
     */
    private void setAppTypeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Throws IllegalArgumentException for bytes that are not valid UTF-8, before anything is stored,
  // so the previous value stays in place on failure.
  checkByteStringIsUtf8(value);
      appType_ = value.toStringUtf8();

    }

    public static final int METHOD_FIELD_NUMBER = 3;
    /**
     * Same zero-means-unset rule as deviceType_. On the wire it uses tag 24, which is field 3
     * times 8 plus wire type 0 (varint).
     */
    private int method_;
    /**
     * <pre>
     *登录路径
     * </pre>
     *
     * <code>optional int32 method = 3;</code>
     */
    @java.lang.Override
    public int getMethod() {
      return method_;
    }
    /**
     * <pre>
     *登录路径
     * </pre>
     *
     * <code>optional int32 method = 3;</code>
     */
    private void setMethod(int value) {
      
      // Accepts any int. A value of 0 here is later treated exactly like an unset field.
      method_ = value;
    }
    /**
     * <pre>
     *登录路径
     * </pre>
     *
     * <code>optional int32 method = 3;</code>
     */
    private void clearMethod() {
      
      // After this the method field is omitted from writeTo output.
      method_ = 0;
    }

    public static final int USERNAME_FIELD_NUMBER = 4;
    /**
     * Non-null text field on tag 34, which is field 4 times 8 plus wire type 2 (length-delimited).
     */
    private java.lang.String username_;
    /**
     * <pre>
     *登录用户名
     * </pre>
     *
     * <code>optional string username = 4;</code>
     */
    @java.lang.Override
    public java.lang.String getUsername() {
      return username_;
    }
    /**
     * <pre>
     *登录用户名
     * </pre>
     *
     * <code>optional string username = 4;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUsernameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(username_);
    }
    /**
     * <pre>
     *登录用户名
     * </pre>
     *
     * <code>optional string username = 4;</code>
     */
    private void setUsername(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // The empty string is accepted and leaves the username out of the encoded message.
      username_ = value;
    }
    /**
     * <pre>
     *登录用户名
     * </pre>
     *
     * <code>optional string username = 4;</code>
     */
    private void clearUsername() {
      
      // Resets to the default instance's empty string rather than to null.
      username_ = getDefaultInstance().getUsername();
    }
    /**
     * <pre>
     *登录用户名
     * </pre>
     *
     * <code>optional string username = 4;</code>
     */
    private void setUsernameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Validation comes before assignment, so invalid UTF-8 throws and username_ keeps its old value.
  checkByteStringIsUtf8(value);
      username_ = value.toStringUtf8();

    }

    public static final int CHECK_CODE_FIELD_NUMBER = 5;
    /**
     * Uses tag 42 on the wire, which is field 5 times 8 plus 2. Like the other strings it is never
     * null and is omitted when empty.
     */
    private java.lang.String checkCode_;
    /**
     * <code>optional string check_code = 5;</code>
     */
    @java.lang.Override
    public java.lang.String getCheckCode() {
      return checkCode_;
    }
    /**
     * <code>optional string check_code = 5;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCheckCodeBytes() {
      // Each call re-encodes checkCode_, so two calls return equal but separately built
      // ByteStrings.
      return com.google.protobuf.ByteString.copyFromUtf8(checkCode_);
    }
    /**
     * <code>optional string check_code = 5;</code>
     */
    private void setCheckCode(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // The value is stored as given; nothing here checks its length or content beyond rejecting
      // null.
      checkCode_ = value;
    }
    /**
     * <code>optional string check_code = 5;</code>
     */
    private void clearCheckCode() {
      
      checkCode_ = getDefaultInstance().getCheckCode();
    }
    /**
     * <code>optional string check_code = 5;</code>
     */
    private void setCheckCodeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      checkCode_ = value.toStringUtf8();

    }

    public static final int VERFIY_SSO_TOKEN_FIELD_NUMBER = 6;
    /**
     * Uses tag 50, which is field 6 times 8 plus 2. It is stored and sent unchanged, and the empty
     * string means it is absent.
     */
    private java.lang.String verfiySsoToken_;
    /**
     * <pre>
     *验证接口的 token
     * </pre>
     *
     * <code>optional string verfiy_sso_token = 6;</code>
     */
    @java.lang.Override
    public java.lang.String getVerfiySsoToken() {
      return verfiySsoToken_;
    }
    /**
     * <pre>
     *验证接口的 token
     * </pre>
     *
     * <code>optional string verfiy_sso_token = 6;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getVerfiySsoTokenBytes() {
      // Returns the UTF-8 bytes of the stored text, built fresh on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(verfiySsoToken_);
    }
    /**
     * <pre>
     *验证接口的 token
     * </pre>
     *
     * <code>optional string verfiy_sso_token = 6;</code>
     */
    private void setVerfiySsoToken(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // The caller owns the content; only null is rejected here.
      verfiySsoToken_ = value;
    }
    /**
     * <pre>
     *验证接口的 token
     * </pre>
     *
     * <code>optional string verfiy_sso_token = 6;</code>
     */
    private void clearVerfiySsoToken() {
      
      verfiySsoToken_ = getDefaultInstance().getVerfiySsoToken();
    }
    /**
     * <pre>
     *验证接口的 token
     * </pre>
     *
     * <code>optional string verfiy_sso_token = 6;</code>
     */
    private void setVerfiySsoTokenBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 throws before the field is touched.
  checkByteStringIsUtf8(value);
      verfiySsoToken_ = value.toStringUtf8();

    }

    public static final int MD5_IMEI_FIELD_NUMBER = 7;
    /**
     * Uses tag 58, which is field 7 times 8 plus 2. The text is kept exactly as supplied, and
     * nothing in this class hashes it or checks its format.
     */
    private java.lang.String md5Imei_;
    /**
     * <pre>
     *md5_imei MD5加密的结果
     * </pre>
     *
     * <code>optional string md5_imei = 7;</code>
     */
    @java.lang.Override
    public java.lang.String getMd5Imei() {
      return md5Imei_;
    }
    /**
     * <pre>
     *md5_imei MD5加密的结果
     * </pre>
     *
     * <code>optional string md5_imei = 7;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMd5ImeiBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(md5Imei_);
    }
    /**
     * <pre>
     *md5_imei MD5加密的结果
     * </pre>
     *
     * <code>optional string md5_imei = 7;</code>
     */
    private void setMd5Imei(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // Stores the string without any length or format check.
      md5Imei_ = value;
    }
    /**
     * <pre>
     *md5_imei MD5加密的结果
     * </pre>
     *
     * <code>optional string md5_imei = 7;</code>
     */
    private void clearMd5Imei() {
      
      // Clearing restores the empty string, so the field is dropped from the next encoding.
      md5Imei_ = getDefaultInstance().getMd5Imei();
    }
    /**
     * <pre>
     *md5_imei MD5加密的结果
     * </pre>
     *
     * <code>optional string md5_imei = 7;</code>
     */
    private void setMd5ImeiBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      md5Imei_ = value.toStringUtf8();

    }

    public static final int PUSH_DEVICE_TOKE_FIELD_NUMBER = 8;
    /**
     * Uses tag 66, which is field 8 times 8 plus 2, the highest tag this message reads or writes.
     */
    private java.lang.String pushDeviceToke_;
    /**
     * <pre>
     *推送服务器使用
     * </pre>
     *
     * <code>optional string push_device_toke = 8;</code>
     */
    @java.lang.Override
    public java.lang.String getPushDeviceToke() {
      return pushDeviceToke_;
    }
    /**
     * <pre>
     *推送服务器使用
     * </pre>
     *
     * <code>optional string push_device_toke = 8;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPushDeviceTokeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(pushDeviceToke_);
    }
    /**
     * <pre>
     *推送服务器使用
     * </pre>
     *
     * <code>optional string push_device_toke = 8;</code>
     */
    private void setPushDeviceToke(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // An empty value is accepted and means the field is not sent.
      pushDeviceToke_ = value;
    }
    /**
     * <pre>
     *推送服务器使用
     * </pre>
     *
     * <code>optional string push_device_toke = 8;</code>
     */
    private void clearPushDeviceToke() {
      
      pushDeviceToke_ = getDefaultInstance().getPushDeviceToke();
    }
    /**
     * <pre>
     *推送服务器使用
     * </pre>
     *
     * <code>optional string push_device_toke = 8;</code>
     */
    private void setPushDeviceTokeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      pushDeviceToke_ = value.toStringUtf8();

    }

    /**
     * Emits fields in ascending field-number order and skips each one still at 0 or empty, so a
     * message with nothing set writes zero bytes. The string branches go through the getters,
     * which read the same fields that getSerializedSize measured.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // A negative device type is still written, as a ten-byte sign-extended varint after its one
      // tag byte.
      if (deviceType_ != 0) {
        output.writeInt32(1, deviceType_);
      }
      if (!appType_.isEmpty()) {
        output.writeString(2, getAppType());
      }
      // Method is written only when non-zero, with the same int32 varint encoding as field 1.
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
        output.writeString(8, getPushDeviceToke());
      }
    }

    /**
     * Caches the total in memoizedSerializedSize, where -1 means not yet computed. The cache stays
     * valid because builder edits after build() go to a copy made by copyOnWrite, not to this
     * object.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // For example, deviceType_ = 5 costs 1 tag byte plus 1 varint byte, 2 in all. deviceType_ =
      // -1 costs 1 plus 10, 11 in all.
      if (deviceType_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, deviceType_);
      }
      // For example, appType_ = "abc" costs 1 tag byte, 1 length byte and 3 UTF-8 bytes, 5 in all.
      // A string longer than 127 bytes needs a two-byte length.
      if (!appType_.isEmpty()) {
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
      // Stored only after every field has been counted, so a concurrent reader sees either -1 or
      // the finished total.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload passes DEFAULT_INSTANCE to the library as the template for the new
     * message. The bytes themselves are decoded by the MERGE_FROM_STREAM case of dynamicMethod.
     */
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry is passed on, but with no extensions declared it does not change how this
     * message is read.
     */
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read one after another from one stream. It returns null when the stream is already at its
     * end.
     */
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Continues from the coded stream's current position instead of wrapping a new stream.
     */
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts a builder from the empty default instance. toBuilder returns the library's builder
     * type, which is why the cast is needed.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype in with mergeFrom, which takes each of its non-zero, non-empty values.
     * Because the start is empty, the builder ends up equal to the prototype.
     */
    public static Builder newBuilder(cn.jalderen.customsystem.ImLogin.REQ_LOGIN prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     *请求登录
     * </pre>
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          cn.jalderen.customsystem.ImLogin.REQ_LOGIN, Builder> implements
        cn.jalderen.customsystem.ImLogin.REQ_LOGINOrBuilder {
      // Construct using cn.jalderen.customsystem.ImLogin.REQ_LOGIN.newBuilder()
      private Builder() {
        // DEFAULT_INSTANCE serves as the template for the instance this builder edits.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       *设备类型
       * </pre>
       *
       * <code>optional int32 device_type = 1;</code>
       */
      @java.lang.Override
      public int getDeviceType() {
        // Getters read the builder's current instance directly, so they reflect every setter
        // called so far.
        return instance.getDeviceType();
      }
      /**
       * <pre>
       *设备类型
       * </pre>
       *
       * <code>optional int32 device_type = 1;</code>
       */
      public Builder setDeviceType(int value) {
        // copyOnWrite must run before the mutation. If build() has already handed out the
        // instance, it swaps in a copy so the returned message stays unchanged.
        copyOnWrite();
        instance.setDeviceType(value);
        return this;
      }
      /**
       * <pre>
       *设备类型
       * </pre>
       *
       * <code>optional int32 device_type = 1;</code>
       */
      public Builder clearDeviceType() {
        // Clearing goes through the same copy-first step as setting.
        copyOnWrite();
        instance.clearDeviceType();
        return this;
      }

      /**
       * <pre>
       *客户类型
       * </pre>
       *
       * <code>optional string app_type = 2;</code>
       */
      @java.lang.Override
      public java.lang.String getAppType() {
        return instance.getAppType();
      }
      /**
       * <pre>
       *客户类型
       * </pre>
       *
       * <code>optional string app_type = 2;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAppTypeBytes() {
        return instance.getAppTypeBytes();
      }
      /**
       * <pre>
       *客户类型
       * </pre>
       *
       * <code>optional string app_type = 2;</code>
       */
      public Builder setAppType(
          java.lang.String value) {
        // A null value throws NullPointerException from the private setter. copyOnWrite has
        // already run by then, but it only copies and changes no values.
        copyOnWrite();
        instance.setAppType(value);
        return this;
      }
      /**
       * <pre>
       *客户类型
       * </pre>
       *
       * <code>optional string app_type = 2;</code>
       */
      public Builder clearAppType() {
        copyOnWrite();
        instance.clearAppType();
        return this;
      }
      /**
       * <pre>
       *客户类型
       * </pre>
       *
       * <code>optional string app_type = 2;</code>
       */
      public Builder setAppTypeBytes(
          com.google.protobuf.ByteString value) {
        // Invalid UTF-8 throws IllegalArgumentException and leaves the previous app type in place.
        copyOnWrite();
        instance.setAppTypeBytes(value);
        return this;
      }

      /**
       * <pre>
       *登录路径
       * </pre>
       *
       * <code>optional int32 method = 3;</code>
       */
      @java.lang.Override
      public int getMethod() {
        return instance.getMethod();
      }
      /**
       * <pre>
       *登录路径
       * </pre>
       *
       * <code>optional int32 method = 3;</code>
       */
      public Builder setMethod(int value) {
        // Returns this so calls can be chained before build().
        copyOnWrite();
        instance.setMethod(value);
        return this;
      }
      /**
       * <pre>
       *登录路径
       * </pre>
       *
       * <code>optional int32 method = 3;</code>
       */
      public Builder clearMethod() {
        copyOnWrite();
        instance.clearMethod();
        return this;
      }

      /**
       * <pre>
       *登录用户名
       * </pre>
       *
       * <code>optional string username = 4;</code>
       */
      @java.lang.Override
      public java.lang.String getUsername() {
        // Returns the text form stored in the builder's instance.
        return instance.getUsername();
      }
      /**
       * <pre>
       *登录用户名
       * </pre>
       *
       * <code>optional string username = 4;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUsernameBytes() {
        return instance.getUsernameBytes();
      }
      /**
       * <pre>
       *登录用户名
       * </pre>
       *
       * <code>optional string username = 4;</code>
       */
      public Builder setUsername(
          java.lang.String value) {
        // A null value throws; an empty value is kept but will not be written on the wire.
        copyOnWrite();
        instance.setUsername(value);
        return this;
      }
      /**
       * <pre>
       *登录用户名
       * </pre>
       *
       * <code>optional string username = 4;</code>
       */
      public Builder clearUsername() {
        copyOnWrite();
        instance.clearUsername();
        return this;
      }
      /**
       * <pre>
       *登录用户名
       * </pre>
       *
       * <code>optional string username = 4;</code>
       */
      public Builder setUsernameBytes(
          com.google.protobuf.ByteString value) {
        // The bytes are decoded once here and stored as a String; later byte getters re-encode
        // that String.
        copyOnWrite();
        instance.setUsernameBytes(value);
        return this;
      }

      /**
       * <code>optional string check_code = 5;</code>
       */
      @java.lang.Override
      public java.lang.String getCheckCode() {
        return instance.getCheckCode();
      }
      /**
       * <code>optional string check_code = 5;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getCheckCodeBytes() {
        return instance.getCheckCodeBytes();
      }
      /**
       * <code>optional string check_code = 5;</code>
       */
      public Builder setCheckCode(
          java.lang.String value) {
        // Chained setter; the value is checked only for null.
        copyOnWrite();
        instance.setCheckCode(value);
        return this;
      }
      /**
       * <code>optional string check_code = 5;</code>
       */
      public Builder clearCheckCode() {
        copyOnWrite();
        instance.clearCheckCode();
        return this;
      }
      /**
       * <code>optional string check_code = 5;</code>
       */
      public Builder setCheckCodeBytes(
          com.google.protobuf.ByteString value) {
        // Invalid UTF-8 fails before checkCode_ changes.
        copyOnWrite();
        instance.setCheckCodeBytes(value);
        return this;
      }

      /**
       * <pre>
       *验证接口的 token
       * </pre>
       *
       * <code>optional string verfiy_sso_token = 6;</code>
       */
      @java.lang.Override
      public java.lang.String getVerfiySsoToken() {
        return instance.getVerfiySsoToken();
      }
      /**
       * <pre>
       *验证接口的 token
       * </pre>
       *
       * <code>optional string verfiy_sso_token = 6;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getVerfiySsoTokenBytes() {
        return instance.getVerfiySsoTokenBytes();
      }
      /**
       * <pre>
       *验证接口的 token
       * </pre>
       *
       * <code>optional string verfiy_sso_token = 6;</code>
       */
      public Builder setVerfiySsoToken(
          java.lang.String value) {
        // The token text is passed through unchanged; only null is refused.
        copyOnWrite();
        instance.setVerfiySsoToken(value);
        return this;
      }
      /**
       * <pre>
       *验证接口的 token
       * </pre>
       *
       * <code>optional string verfiy_sso_token = 6;</code>
       */
      public Builder clearVerfiySsoToken() {
        copyOnWrite();
        instance.clearVerfiySsoToken();
        return this;
      }
      /**
       * <pre>
       *验证接口的 token
       * </pre>
       *
       * <code>optional string verfiy_sso_token = 6;</code>
       */
      public Builder setVerfiySsoTokenBytes(
          com.google.protobuf.ByteString value) {
        // Invalid UTF-8 throws and leaves the stored token as it was.
        copyOnWrite();
        instance.setVerfiySsoTokenBytes(value);
        return this;
      }

      /**
       * <pre>
       *md5_imei MD5加密的结果
       * </pre>
       *
       * <code>optional string md5_imei = 7;</code>
       */
      @java.lang.Override
      public java.lang.String getMd5Imei() {
        return instance.getMd5Imei();
      }
      /**
       * <pre>
       *md5_imei MD5加密的结果
       * </pre>
       *
       * <code>optional string md5_imei = 7;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getMd5ImeiBytes() {
        return instance.getMd5ImeiBytes();
      }
      /**
       * <pre>
       *md5_imei MD5加密的结果
       * </pre>
       *
       * <code>optional string md5_imei = 7;</code>
       */
      public Builder setMd5Imei(
          java.lang.String value) {
        // The builder stores whatever string it is given; it performs no hashing.
        copyOnWrite();
        instance.setMd5Imei(value);
        return this;
      }
      /**
       * <pre>
       *md5_imei MD5加密的结果
       * </pre>
       *
       * <code>optional string md5_imei = 7;</code>
       */
      public Builder clearMd5Imei() {
        copyOnWrite();
        instance.clearMd5Imei();
        return this;
      }
      /**
       * <pre>
       *md5_imei MD5加密的结果
       * </pre>
       *
       * <code>optional string md5_imei = 7;</code>
       */
      public Builder setMd5ImeiBytes(
          com.google.protobuf.ByteString value) {
        // Validation happens in the private setter, after copyOnWrite.
        copyOnWrite();
        instance.setMd5ImeiBytes(value);
        return this;
      }

      /**
       * <pre>
       *推送服务器使用
       * </pre>
       *
       * <code>optional string push_device_toke = 8;</code>
       */
      @java.lang.Override
      public java.lang.String getPushDeviceToke() {
        return instance.getPushDeviceToke();
      }
      /**
       * <pre>
       *推送服务器使用
       * </pre>
       *
       * <code>optional string push_device_toke = 8;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getPushDeviceTokeBytes() {
        return instance.getPushDeviceTokeBytes();
      }
      /**
       * <pre>
       *推送服务器使用
       * </pre>
       *
       * <code>optional string push_device_toke = 8;</code>
       */
      public Builder setPushDeviceToke(
          java.lang.String value) {
        // Chained setter for field 8; a null value throws.
        copyOnWrite();
        instance.setPushDeviceToke(value);
        return this;
      }
      /**
       * <pre>
       *推送服务器使用
       * </pre>
       *
       * <code>optional string push_device_toke = 8;</code>
       */
      public Builder clearPushDeviceToke() {
        copyOnWrite();
        instance.clearPushDeviceToke();
        return this;
      }
      /**
       * <pre>
       *推送服务器使用
       * </pre>
       *
       * <code>optional string push_device_toke = 8;</code>
       */
      public Builder setPushDeviceTokeBytes(
          com.google.protobuf.ByteString value) {
        // Invalid UTF-8 throws IllegalArgumentException and keeps the old value.
        copyOnWrite();
        instance.setPushDeviceTokeBytes(value);
        return this;
      }
    }
    /**
     * Single entry point through which the library asks this type for instances, builders,
     * merging, parsing and its parser. For VISIT, arg0 is the visitor and arg1 the other message;
     * for MERGE_FROM_STREAM, arg0 is the coded stream. Any request without a case ends in
     * UnsupportedOperationException.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Returns a blank instance holding the constructor's empty strings; it is the target
          // that parsing and copying fill in.
          return new cn.jalderen.customsystem.ImLogin.REQ_LOGIN();
        }
        case IS_INITIALIZED: {
          // The answer does not depend on any field value, because every field here is optional.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // There is nothing to freeze: every field is an int or an immutable String, and there
          // are no lists or maps.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // Each visit call receives, for both sides, whether the value differs from its default
          // and the value itself. Under a merge visitor, the other message's non-default values
          // overwrite these, while its zero or empty values leave this side alone. For example,
          // this.method_ = 2 with other.method_ = 0 keeps 2.
          Visitor visitor = (Visitor) arg0;
          cn.jalderen.customsystem.ImLogin.REQ_LOGIN other = (cn.jalderen.customsystem.ImLogin.REQ_LOGIN) arg1;
          deviceType_ = visitor.visitInt(deviceType_ != 0, deviceType_,
              other.deviceType_ != 0, other.deviceType_);
          appType_ = visitor.visitString(!appType_.isEmpty(), appType_,
              !other.appType_.isEmpty(), other.appType_);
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
          // The merge visitor needs no extra step here, since none of the fields hold nested
          // messages or lists.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          // Reads tag by tag until the end of input (tag 0) or an end-group tag that skipField
          // refuses. A field seen twice keeps its last value because each case simply assigns.
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          boolean done = false;
          while (!done) {
            try {
              // A tag is the field number times 8 plus the wire type. So 8 is field 1 as a varint
              // (wire type 0), and 18 is field 2 length-delimited (2 times 8 plus 2), and so on up
              // to 66 for field 8.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields are skipped and not kept, so encoding this message again drops
                  // them.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 8: {

                  // Matches field 1 only on wire type 0. The same field number arriving with
                  // another wire type produces a different tag, goes to the default branch and is
                  // skipped.
                  deviceType_ = input.readInt32();
                  break;
                }
                case 18: {
                  // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid UTF-8,
                  // and the catch below turns that into a RuntimeException.
                  java.lang.String s = input.readStringRequireUtf8();

                  appType_ = s;
                  break;
                }
                case 24: {

                  // Field 3 follows the same varint path as field 1.
                  method_ = input.readInt32();
                  break;
                }
                case 34: {
                  java.lang.String s = input.readStringRequireUtf8();

                  username_ = s;
                  break;
                }
                case 42: {
                  java.lang.String s = input.readStringRequireUtf8();

                  checkCode_ = s;
                  break;
                }
                case 50: {
                  java.lang.String s = input.readStringRequireUtf8();

                  verfiySsoToken_ = s;
                  break;
                }
                case 58: {
                  java.lang.String s = input.readStringRequireUtf8();

                  md5Imei_ = s;
                  break;
                }
                case 66: {
                  java.lang.String s = input.readStringRequireUtf8();

                  pushDeviceToke_ = s;
                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // dynamicMethod declares no checked exceptions, so the parse error is wrapped.
              // setUnfinishedMessage attaches this partly filled message so callers can see what
              // was read before the failure.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Other I/O failures are first converted into InvalidProtocolBufferException with
              // the same message, so both catch paths wrap the same exception type.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // Control also falls through to this case from MERGE_FROM_STREAM once its loop ends, so a
        // stream merge returns DEFAULT_INSTANCE, while the filled values live in this instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the class. Because PARSER is volatile, the single parser
          // created here is seen fully built by every thread.
          if (PARSER == null) {    synchronized (cn.jalderen.customsystem.ImLogin.REQ_LOGIN.class) {
              if (PARSER == null) {
                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<REQ_LOGIN>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for any MethodToInvoke value that has no case above.
      throw new UnsupportedOperationException();
    }


    /**
     * Created once at class load and frozen in the static block. parseFrom, newBuilder and the
     * clear methods all read from it.
     */
    private static final cn.jalderen.customsystem.ImLogin.REQ_LOGIN DEFAULT_INSTANCE = new REQ_LOGIN();
    static {
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static cn.jalderen.customsystem.ImLogin.REQ_LOGIN getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Stays null until the first GET_PARSER request and holds that one parser afterwards.
     */
    private static volatile com.google.protobuf.Parser<REQ_LOGIN> PARSER;

    /**
     * getParserForType goes through dynamicMethod with GET_PARSER, so every call returns the same
     * lazily created parser.
     */
    public static com.google.protobuf.Parser<REQ_LOGIN> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
  /**
   * Read-only view implemented by both the message and its builder, so code that only reads fields
   * can accept either one.
   */
  public interface REQ_LOGINOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     *设备类型
     * </pre>
     *
     * <code>optional int32 device_type = 1;</code>
     */
    int getDeviceType();

    /**
     * <pre>
     *客户类型
     * </pre>
     *
     * <code>optional string app_type = 2;</code>
     */
    java.lang.String getAppType();
    /**
     * <pre>
     *客户类型
     * </pre>
     *
     * <code>optional string app_type = 2;</code>
     */
    com.google.protobuf.ByteString
        getAppTypeBytes();

    /**
     * <pre>
     *登录路径
     * </pre>
     *
     * <code>optional int32 method = 3;</code>
     */
    int getMethod();

    /**
     * <pre>
     *登录用户名
     * </pre>
     *
     * <code>optional string username = 4;</code>
     */
    java.lang.String getUsername();
    /**
     * <pre>
     *登录用户名
     * </pre>
     *
     * <code>optional string username = 4;</code>
     */
    com.google.protobuf.ByteString
        getUsernameBytes();

    /**
     * <code>optional string check_code = 5;</code>
     */
    java.lang.String getCheckCode();
    /**
     * <code>optional string check_code = 5;</code>
     */
    com.google.protobuf.ByteString
        getCheckCodeBytes();

    /**
     * <pre>
     *验证接口的 token
     * </pre>
     *
     * <code>optional string verfiy_sso_token = 6;</code>
     */
    java.lang.String getVerfiySsoToken();
    /**
     * <pre>
     *验证接口的 token
     * </pre>
     *
     * <code>optional string verfiy_sso_token = 6;</code>
     */
    com.google.protobuf.ByteString
        getVerfiySsoTokenBytes();

    /**
     * <pre>
     *md5_imei MD5加密的结果
     * </pre>
     *
     * <code>optional string md5_imei = 7;</code>
     */
    java.lang.String getMd5Imei();
    /**
     * <pre>
     *md5_imei MD5加密的结果
     * </pre>
     *
     * <code>optional string md5_imei = 7;</code>
     */
    com.google.protobuf.ByteString
        getMd5ImeiBytes();

    /**
     * <pre>
     *推送服务器使用
     * </pre>
     *
     * <code>optional string push_device_toke = 8;</code>
     */
    java.lang.String getPushDeviceToke();
    /**
     * <pre>
     *推送服务器使用
     * </pre>
     *
     * <code>optional string push_device_toke = 8;</code>
     */
    com.google.protobuf.ByteString
        getPushDeviceTokeBytes();
  }

  /**
   * <pre>
   *登录应答
   * </pre>
   */
  public static final class RSP_LOGIN extends
      com.google.protobuf.GeneratedMessageLite<
          RSP_LOGIN, RSP_LOGIN.Builder> implements
      RSP_LOGINOrBuilder {
    /**
     * Only the two string fields need setting here; result_ and selfId_ start at Java's 0, which
     * also means not set.
     */
    private RSP_LOGIN() {
      accessToken_ = "";
      refreshToken_ = "";
    }
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Declared uint32 but held in a Java int. Values above 2147483647 read back as negative; for
     * example, 4294967295 arrives as -1 and is written back as the same unsigned varint.
     */
    private int result_;
    /**
     * <pre>
     *返回状态
     * </pre>
     *
     * <code>optional uint32 result = 1;</code>
     */
    @java.lang.Override
    public int getResult() {
      return result_;
    }
    /**
     * <pre>
     *返回状态
     * </pre>
     *
     * <code>optional uint32 result = 1;</code>
     */
    private void setResult(int value) {
      
      // Accepts any int; negatives stand for uint32 values of 2^31 and above.
      result_ = value;
    }
    /**
     * <pre>
     *返回状态
     * </pre>
     *
     * <code>optional uint32 result = 1;</code>
     */
    private void clearResult() {
      
      // A zero result is dropped from the encoding, so a receiver cannot tell it apart from an
      // unset result.
      result_ = 0;
    }

    public static final int SELF_ID_FIELD_NUMBER = 2;
    /**
     * A uint64 kept in a long: ids of 2^63 or more appear negative in Java, so comparing or
     * printing them needs Long.compareUnsigned or Long.toUnsignedString.
     */
    private long selfId_;
    /**
     * <pre>
     *自己的 ID
     * </pre>
     *
     * <code>optional uint64 self_id = 2;</code>
     */
    @java.lang.Override
    public long getSelfId() {
      return selfId_;
    }
    /**
     * <pre>
     *自己的 ID
     * </pre>
     *
     * <code>optional uint64 self_id = 2;</code>
     */
    private void setSelfId(long value) {
      
      // Stores the raw 64 bits without any range check.
      selfId_ = value;
    }
    /**
     * <pre>
     *自己的 ID
     * </pre>
     *
     * <code>optional uint64 self_id = 2;</code>
     */
    private void clearSelfId() {
      
      // After this the id is omitted from the encoded reply.
      selfId_ = 0L;
    }

    public static final int ACCESS_TOKEN_FIELD_NUMBER = 3;
    /**
     * Uses tag 26, which is field 3 times 8 plus 2. The text is never null and is omitted when
     * empty.
     */
    private java.lang.String accessToken_;
    /**
     * <code>optional string access_token = 3;</code>
     */
    @java.lang.Override
    public java.lang.String getAccessToken() {
      return accessToken_;
    }
    /**
     * <code>optional string access_token = 3;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccessTokenBytes() {
      // Re-encodes the token on each call, so callers that need it repeatedly should keep the
      // returned ByteString.
      return com.google.protobuf.ByteString.copyFromUtf8(accessToken_);
    }
    /**
     * <code>optional string access_token = 3;</code>
     */
    private void setAccessToken(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // Stores the token exactly as given; only null is refused.
      accessToken_ = value;
    }
    /**
     * <code>optional string access_token = 3;</code>
     */
    private void clearAccessToken() {
      
      // Resets to the default instance's empty string.
      accessToken_ = getDefaultInstance().getAccessToken();
    }
    /**
     * <code>optional string access_token = 3;</code>
     */
    private void setAccessTokenBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 throws before accessToken_ changes.
  checkByteStringIsUtf8(value);
      accessToken_ = value.toStringUtf8();

    }

    public static final int REFRESH_TOKEN_FIELD_NUMBER = 4;
    /**
     * Uses tag 34, which is field 4 times 8 plus 2, the last field of the reply.
     */
    private java.lang.String refreshToken_;
    /**
     * <pre>
     *更新 accessToken
     * </pre>
     *
     * <code>optional string refresh_token = 4;</code>
     */
    @java.lang.Override
    public java.lang.String getRefreshToken() {
      return refreshToken_;
    }
    /**
     * <pre>
     *更新 accessToken
     * </pre>
     *
     * <code>optional string refresh_token = 4;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRefreshTokenBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(refreshToken_);
    }
    /**
     * <pre>
     *更新 accessToken
     * </pre>
     *
     * <code>optional string refresh_token = 4;</code>
     */
    private void setRefreshToken(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // An empty refresh token is stored and simply left out of the encoding.
      refreshToken_ = value;
    }
    /**
     * <pre>
     *更新 accessToken
     * </pre>
     *
     * <code>optional string refresh_token = 4;</code>
     */
    private void clearRefreshToken() {
      
      refreshToken_ = getDefaultInstance().getRefreshToken();
    }
    /**
     * <pre>
     *更新 accessToken
     * </pre>
     *
     * <code>optional string refresh_token = 4;</code>
     */
    private void setRefreshTokenBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      // The text is decoded once here; getRefreshTokenBytes encodes it again when asked.
      refreshToken_ = value.toStringUtf8();

    }

    /**
     * Writes result_ with writeUInt32, which treats a negative int as its unsigned 32-bit value.
     * So -1 goes on the wire as 4294967295 and takes 5 bytes rather than 10.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (result_ != 0) {
        output.writeUInt32(1, result_);
      }
      // A selfId_ of 0 cannot be told apart from an unset id and is left out.
      if (selfId_ != 0L) {
        output.writeUInt64(2, selfId_);
      }
      if (!accessToken_.isEmpty()) {
        output.writeString(3, getAccessToken());
      }
      if (!refreshToken_.isEmpty()) {
        output.writeString(4, getRefreshToken());
      }
    }

    /**
     * Uses the same -1-means-unknown cache as the request message and must stay consistent with
     * writeTo's skip rules.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (result_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(1, result_);
      }
      // For example, selfId_ = 300 costs 1 tag byte plus 2 varint bytes, 3 in all. A negative long
      // costs 1 plus 10, 11 in all.
      if (selfId_ != 0L) {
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
      // The cached size is reused by later calls without walking the fields again.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every overload decodes by way of DEFAULT_INSTANCE and the MERGE_FROM_STREAM case below.
     */
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads one length-prefixed reply and returns null when the stream is already at its end.
     */
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builders start from the frozen empty reply; the cast narrows the library's builder type.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Because merging skips zero and empty values, the new builder matches the prototype exactly.
     */
    public static Builder newBuilder(cn.jalderen.customsystem.ImLogin.RSP_LOGIN prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     *登录应答
     * </pre>
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          cn.jalderen.customsystem.ImLogin.RSP_LOGIN, Builder> implements
        cn.jalderen.customsystem.ImLogin.RSP_LOGINOrBuilder {
      // Construct using cn.jalderen.customsystem.ImLogin.RSP_LOGIN.newBuilder()
      private Builder() {
        // DEFAULT_INSTANCE is the template for the reply this builder fills in.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       *返回状态
       * </pre>
       *
       * <code>optional uint32 result = 1;</code>
       */
      @java.lang.Override
      public int getResult() {
        return instance.getResult();
      }
      /**
       * <pre>
       *返回状态
       * </pre>
       *
       * <code>optional uint32 result = 1;</code>
       */
      public Builder setResult(int value) {
        // Any int is accepted, including negatives that stand for uint32 values above 2147483647.
        copyOnWrite();
        instance.setResult(value);
        return this;
      }
      /**
       * <pre>
       *返回状态
       * </pre>
       *
       * <code>optional uint32 result = 1;</code>
       */
      public Builder clearResult() {
        copyOnWrite();
        instance.clearResult();
        return this;
      }

      /**
       * <pre>
       *自己的 ID
       * </pre>
       *
       * <code>optional uint64 self_id = 2;</code>
       */
      @java.lang.Override
      public long getSelfId() {
        return instance.getSelfId();
      }
      /**
       * <pre>
       *自己的 ID
       * </pre>
       *
       * <code>optional uint64 self_id = 2;</code>
       */
      public Builder setSelfId(long value) {
        // copyOnWrite runs first, so replies already built keep their original id.
        copyOnWrite();
        instance.setSelfId(value);
        return this;
      }
      /**
       * <pre>
       *自己的 ID
       * </pre>
       *
       * <code>optional uint64 self_id = 2;</code>
       */
      public Builder clearSelfId() {
        copyOnWrite();
        instance.clearSelfId();
        return this;
      }

      /**
       * <code>optional string access_token = 3;</code>
       */
      @java.lang.Override
      public java.lang.String getAccessToken() {
        return instance.getAccessToken();
      }
      /**
       * <code>optional string access_token = 3;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAccessTokenBytes() {
        return instance.getAccessTokenBytes();
      }
      /**
       * <code>optional string access_token = 3;</code>
       */
      public Builder setAccessToken(
          java.lang.String value) {
        // A null value throws NullPointerException from the private setter, and the builder's
        // value is unchanged.
        copyOnWrite();
        instance.setAccessToken(value);
        return this;
      }
      /**
       * <code>optional string access_token = 3;</code>
       */
      public Builder clearAccessToken() {
        copyOnWrite();
        instance.clearAccessToken();
        return this;
      }
      /**
       * <code>optional string access_token = 3;</code>
       */
      public Builder setAccessTokenBytes(
          com.google.protobuf.ByteString value) {
        // Invalid UTF-8 throws IllegalArgumentException and leaves the access token as it was.
        copyOnWrite();
        instance.setAccessTokenBytes(value);
        return this;
      }

      /**
       * <pre>
       *更新 accessToken
       * </pre>
       *
       * <code>optional string refresh_token = 4;</code>
       */
      @java.lang.Override
      public java.lang.String getRefreshToken() {
        return instance.getRefreshToken();
      }
      /**
       * <pre>
       *更新 accessToken
       * </pre>
       *
       * <code>optional string refresh_token = 4;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getRefreshTokenBytes() {
        return instance.getRefreshTokenBytes();
      }
      /**
       * <pre>
       *更新 accessToken
       * </pre>
       *
       * <code>optional string refresh_token = 4;</code>
       */
      public Builder setRefreshToken(
          java.lang.String value) {
        // Chained setter; an empty value is stored but not written on the wire.
        copyOnWrite();
        instance.setRefreshToken(value);
        return this;
      }
      /**
       * <pre>
       *更新 accessToken
       * </pre>
       *
       * <code>optional string refresh_token = 4;</code>
       */
      public Builder clearRefreshToken() {
        copyOnWrite();
        instance.clearRefreshToken();
        return this;
      }
      /**
       * <pre>
       *更新 accessToken
       * </pre>
       *
       * <code>optional string refresh_token = 4;</code>
       */
      public Builder setRefreshTokenBytes(
          com.google.protobuf.ByteString value) {
        // The bytes must be valid UTF-8, or the call throws and nothing changes.
        copyOnWrite();
        instance.setRefreshTokenBytes(value);
        return this;
      }
    }
    /**
     * Dispatches the library's requests for the reply type in the same way as the request type,
     * with cases for the four reply fields.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new cn.jalderen.customsystem.ImLogin.RSP_LOGIN();
        }
        case IS_INITIALIZED: {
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
          cn.jalderen.customsystem.ImLogin.RSP_LOGIN other = (cn.jalderen.customsystem.ImLogin.RSP_LOGIN) arg1;
          // For example, a merge of this.selfId_ = 7 with other.selfId_ = 9 gives 9, while
          // other.selfId_ = 0 keeps 7, so a merge never resets a field to zero.
          result_ = visitor.visitInt(result_ != 0, result_,
              other.result_ != 0, other.result_);
          selfId_ = visitor.visitLong(selfId_ != 0L, selfId_,
              other.selfId_ != 0L, other.selfId_);
          accessToken_ = visitor.visitString(!accessToken_.isEmpty(), accessToken_,
              !other.accessToken_.isEmpty(), other.accessToken_);
          refreshToken_ = visitor.visitString(!refreshToken_.isEmpty(), refreshToken_,
              !other.refreshToken_.isEmpty(), other.refreshToken_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          boolean done = false;
          while (!done) {
            try {
              // Tag 8 is result (field 1, varint), 16 is self_id (2 times 8 plus 0), 26 is
              // access_token (3 times 8 plus 2), and 34 is refresh_token (4 times 8 plus 2). Any
              // other tag goes to the default branch.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 8: {

                  // readUInt32 returns the raw 32 bits, so large status values arrive as negative
                  // ints, as described at result_.
                  result_ = input.readUInt32();
                  break;
                }
                case 16: {

                  // readUInt64 returns the raw 64 bits, so ids at or above 2^63 arrive as negative
                  // longs.
                  selfId_ = input.readUInt64();
                  break;
                }
                case 26: {
                  java.lang.String s = input.readStringRequireUtf8();

                  accessToken_ = s;
                  break;
                }
                case 34: {
                  java.lang.String s = input.readStringRequireUtf8();

                  refreshToken_ = s;
                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Wraps the parse error with the partly filled reply attached, because dynamicMethod
              // cannot throw checked exceptions.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Turns any other I/O failure into the same wrapped InvalidProtocolBufferException
              // form.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // Control also falls through to here once the parse loop ends, so a stream merge returns
        // DEFAULT_INSTANCE; the parsed values stay in this instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // The lazy parser is created under the class lock at most once; the volatile field makes
          // it visible to other threads.
          if (PARSER == null) {    synchronized (cn.jalderen.customsystem.ImLogin.RSP_LOGIN.class) {
              if (PARSER == null) {
                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<RSP_LOGIN>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for any request value that has no case above.
      throw new UnsupportedOperationException();
    }


    /**
     * Built and frozen once at class load; parsing and builders all start from it.
     */
    private static final cn.jalderen.customsystem.ImLogin.RSP_LOGIN DEFAULT_INSTANCE = new RSP_LOGIN();
    static {
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static cn.jalderen.customsystem.ImLogin.RSP_LOGIN getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RSP_LOGIN> PARSER;

    /**
     * Always returns the same parser, created lazily on the first request.
     */
    public static com.google.protobuf.Parser<RSP_LOGIN> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
  /**
   * Read-only view shared by the reply and its builder, so code that only reads result, id or
   * tokens can take either one.
   */
  public interface RSP_LOGINOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     *返回状态
     * </pre>
     *
     * <code>optional uint32 result = 1;</code>
     */
    int getResult();

    /**
     * <pre>
     *自己的 ID
     * </pre>
     *
     * <code>optional uint64 self_id = 2;</code>
     */
    long getSelfId();

    /**
     * <code>optional string access_token = 3;</code>
     */
    java.lang.String getAccessToken();
    /**
     * <code>optional string access_token = 3;</code>
     */
    com.google.protobuf.ByteString
        getAccessTokenBytes();

    /**
     * <pre>
     *更新 accessToken
     * </pre>
     *
     * <code>optional string refresh_token = 4;</code>
     */
    java.lang.String getRefreshToken();
    /**
     * <pre>
     *更新 accessToken
     * </pre>
     *
     * <code>optional string refresh_token = 4;</code>
     */
    com.google.protobuf.ByteString
        getRefreshTokenBytes();
  }
}
