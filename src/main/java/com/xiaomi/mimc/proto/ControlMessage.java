/*
 * Defines a Protocol Buffers lite message carrying five optional scalar settings: two booleans and
 * three 32-bit integers. The message records which fields are present in one bit mask.
 * Serialization, size calculation and stream parsing all read or set that mask, so a field left
 * unset is neither written nor reported by its has method. Callers build instances through the
 * Builder, which copies the shared instance before each change, and read them back through the
 * static parseFrom and parseDelimitedFrom overloads. Each of those overloads hands the default
 * instance to the runtime, which calls back into dynamicMethod to create, merge and parse
 * messages.
 */
package com.xiaomi.mimc.proto;

import com.xiaomi.mimc.protobuf.ByteString;
import com.xiaomi.mimc.protobuf.CodedInputStream;
import com.xiaomi.mimc.protobuf.CodedOutputStream;
import com.xiaomi.mimc.protobuf.ExtensionRegistryLite;
import com.xiaomi.mimc.protobuf.InvalidProtocolBufferException;
import com.xiaomi.mimc.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder class only; the private constructor blocks instantiation and all content lives in nested
 * types.
 */
public final class ControlMessage {
  private ControlMessage() {}
  /**
   * Does nothing because no message here declares extensions, but callers can invoke it uniformly
   * alongside other message holders.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * Read-only view shared by the message and its Builder, so code can query either one without
   * caring whether it is still being built.
   */
  public interface PushServiceConfigMsgOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * optional bool fetchBucket = 1;
     */
    boolean hasFetchBucket();
    /**
     * optional bool fetchBucket = 1;
     */
    boolean getFetchBucket();

    /**
     * optional bool useBucketV2 = 2;
     */
    boolean hasUseBucketV2();
    /**
     * optional bool useBucketV2 = 2;
     */
    boolean getUseBucketV2();

    /**
     * optional int32 clientVersion = 3;
     */
    boolean hasClientVersion();
    /**
     * optional int32 clientVersion = 3;
     */
    int getClientVersion();

    /**
     * optional int32 cloudVersion = 4;
     */
    boolean hasCloudVersion();
    /**
     * optional int32 cloudVersion = 4;
     */
    int getCloudVersion();

    /**
     * optional int32 dots = 5;
     */
    boolean hasDots();
    /**
     * optional int32 dots = 5;
     */
    int getDots();
  }
  /**
   * Protobuf type {@code PushServiceConfigMsg}
   */
  public  static final class PushServiceConfigMsg extends
      com.xiaomi.mimc.protobuf.GeneratedMessageLite<
          PushServiceConfigMsg, PushServiceConfigMsg.Builder> implements
      PushServiceConfigMsgOrBuilder {
    /**
     * Private so new instances come only from the default-instance parser path, from
     * NEW_MUTABLE_INSTANCE, or through the Builder.
     */
    private PushServiceConfigMsg() {
    }
    /**
     * Presence mask: bit 0x01 fetchBucket, 0x02 useBucketV2, 0x04 clientVersion, 0x08
     * cloudVersion, 0x10 dots; a field counts as set only when its bit is on, whatever its stored
     * value.
     */
    private int bitField0_;
    public static final int FETCHBUCKET_FIELD_NUMBER = 1;
    private boolean fetchBucket_;
    /**
     * optional bool fetchBucket = 1;
     */
    @Override
    public boolean hasFetchBucket() {
      // A stored false is indistinguishable from the default without this bit test, which is why
      // presence is tracked separately from the value.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * optional bool fetchBucket = 1;
     */
    @Override
    public boolean getFetchBucket() {
      return fetchBucket_;
    }
    /**
     * optional bool fetchBucket = 1;
     */
    private void setFetchBucket(boolean value) {
      // Setting the bit before the value means a later write or size call includes the field even
      // when the value equals the default, e.g. an explicit false.
      bitField0_ |= 0x00000001;
      fetchBucket_ = value;
    }
    /**
     * optional bool fetchBucket = 1;
     */
    private void clearFetchBucket() {
      // Masks out only this field's bit; with bitField0_ = 0x03, 0x03 & ~0x01 leaves 0x02 so
      // useBucketV2 stays present.
      bitField0_ = (bitField0_ & ~0x00000001);
      fetchBucket_ = false;
    }

    public static final int USEBUCKETV2_FIELD_NUMBER = 2;
    private boolean useBucketV2_;
    /**
     * optional bool useBucketV2 = 2;
     */
    @Override
    public boolean hasUseBucketV2() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * optional bool useBucketV2 = 2;
     */
    @Override
    public boolean getUseBucketV2() {
      return useBucketV2_;
    }
    /**
     * optional bool useBucketV2 = 2;
     */
    private void setUseBucketV2(boolean value) {
      bitField0_ |= 0x00000002;
      useBucketV2_ = value;
    }
    /**
     * optional bool useBucketV2 = 2;
     */
    private void clearUseBucketV2() {
      bitField0_ = (bitField0_ & ~0x00000002);
      useBucketV2_ = false;
    }

    public static final int CLIENTVERSION_FIELD_NUMBER = 3;
    private int clientVersion_;
    /**
     * optional int32 clientVersion = 3;
     */
    @Override
    public boolean hasClientVersion() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * optional int32 clientVersion = 3;
     */
    @Override
    public int getClientVersion() {
      return clientVersion_;
    }
    /**
     * optional int32 clientVersion = 3;
     */
    private void setClientVersion(int value) {
      bitField0_ |= 0x00000004;
      clientVersion_ = value;
    }
    /**
     * optional int32 clientVersion = 3;
     */
    private void clearClientVersion() {
      bitField0_ = (bitField0_ & ~0x00000004);
      clientVersion_ = 0;
    }

    public static final int CLOUDVERSION_FIELD_NUMBER = 4;
    private int cloudVersion_;
    /**
     * optional int32 cloudVersion = 4;
     */
    @Override
    public boolean hasCloudVersion() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * optional int32 cloudVersion = 4;
     */
    @Override
    public int getCloudVersion() {
      return cloudVersion_;
    }
    /**
     * optional int32 cloudVersion = 4;
     */
    private void setCloudVersion(int value) {
      bitField0_ |= 0x00000008;
      cloudVersion_ = value;
    }
    /**
     * optional int32 cloudVersion = 4;
     */
    private void clearCloudVersion() {
      bitField0_ = (bitField0_ & ~0x00000008);
      cloudVersion_ = 0;
    }

    public static final int DOTS_FIELD_NUMBER = 5;
    private int dots_;
    /**
     * optional int32 dots = 5;
     */
    @Override
    public boolean hasDots() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * optional int32 dots = 5;
     */
    @Override
    public int getDots() {
      return dots_;
    }
    /**
     * optional int32 dots = 5;
     */
    private void setDots(int value) {
      bitField0_ |= 0x00000010;
      dots_ = value;
    }
    /**
     * optional int32 dots = 5;
     */
    private void clearDots() {
      bitField0_ = (bitField0_ & ~0x00000010);
      dots_ = 0;
    }

    /**
     * Writes present fields in ascending field-number order, then any unrecognised fields kept
     * from parsing so a round trip does not drop them.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBool(1, fetchBucket_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBool(2, useBucketV2_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, clientVersion_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, cloudVersion_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt32(5, dots_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Sums tag plus encoded value for each present field and caches the result, because writeTo
     * and framing code may ask for the size repeatedly.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // The value -1 marks "not yet computed"; the cache relies on the instance not changing after
      // the first call, which the Builder's copy-before-write keeps true.
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // A bool takes one tag byte and one value byte, so a message with only fetchBucket set
        // measures 2.
        size += CodedOutputStream
          .computeBoolSize(1, fetchBucket_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBoolSize(2, useBucketV2_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // A negative int32 is sign-extended to a 10-byte varint, so clientVersion = -1 costs 11
        // bytes while clientVersion = 1 costs 2.
        size += CodedOutputStream
          .computeInt32Size(3, clientVersion_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeInt32Size(4, cloudVersion_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeInt32Size(5, dots_);
      }
      // Unknown fields are counted too, matching what writeTo emits after the known fields.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parseFrom overload delegates to the runtime with DEFAULT_INSTANCE, which ends in
     * dynamicMethod's NEW_MUTABLE_INSTANCE and MERGE_FROM_STREAM cases; malformed input surfaces
     * as InvalidProtocolBufferException or IOException.
     */
    public static PushServiceConfigMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return com.xiaomi.mimc.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PushServiceConfigMsg parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return com.xiaomi.mimc.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PushServiceConfigMsg parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return com.xiaomi.mimc.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PushServiceConfigMsg parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return com.xiaomi.mimc.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PushServiceConfigMsg parseFrom(InputStream input)
        throws IOException {
      return com.xiaomi.mimc.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PushServiceConfigMsg parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.xiaomi.mimc.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * share one stream.
     */
    public static PushServiceConfigMsg parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PushServiceConfigMsg parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PushServiceConfigMsg parseFrom(
        CodedInputStream input)
        throws IOException {
      return com.xiaomi.mimc.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PushServiceConfigMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.xiaomi.mimc.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the empty default instance; the Builder copies it before the first change so the
     * shared default is never mutated.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges the prototype onto a fresh default, so every field present in the prototype is copied
     * along with its presence bit.
     */
    public static Builder newBuilder(PushServiceConfigMsg prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code PushServiceConfigMsg}
     */
    public static final class Builder extends
        com.xiaomi.mimc.protobuf.GeneratedMessageLite.Builder<
          PushServiceConfigMsg, Builder> implements
        PushServiceConfigMsgOrBuilder {
      // Construct using com.xiaomi.mimc.proto.ControlMessage.PushServiceConfigMsg.newBuilder()
      private Builder() {
        // The builder begins pointing at DEFAULT_INSTANCE; copyOnWrite replaces it with a private
        // copy on the first mutation.
        super(DEFAULT_INSTANCE);
      }


      /**
       * optional bool fetchBucket = 1;
       */
      @Override
      public boolean hasFetchBucket() {
        return instance.hasFetchBucket();
      }
      /**
       * optional bool fetchBucket = 1;
       */
      @Override
      public boolean getFetchBucket() {
        return instance.getFetchBucket();
      }
      /**
       * optional bool fetchBucket = 1;
       */
      public Builder setFetchBucket(boolean value) {
        // Without this copy the setter would write into the shared instance or into a message
        // already returned from build.
        copyOnWrite();
        instance.setFetchBucket(value);
        return this;
      }
      /**
       * optional bool fetchBucket = 1;
       */
      public Builder clearFetchBucket() {
        copyOnWrite();
        instance.clearFetchBucket();
        return this;
      }

      /**
       * optional bool useBucketV2 = 2;
       */
      @Override
      public boolean hasUseBucketV2() {
        return instance.hasUseBucketV2();
      }
      /**
       * optional bool useBucketV2 = 2;
       */
      @Override
      public boolean getUseBucketV2() {
        return instance.getUseBucketV2();
      }
      /**
       * optional bool useBucketV2 = 2;
       */
      public Builder setUseBucketV2(boolean value) {
        copyOnWrite();
        instance.setUseBucketV2(value);
        return this;
      }
      /**
       * optional bool useBucketV2 = 2;
       */
      public Builder clearUseBucketV2() {
        copyOnWrite();
        instance.clearUseBucketV2();
        return this;
      }

      /**
       * optional int32 clientVersion = 3;
       */
      @Override
      public boolean hasClientVersion() {
        return instance.hasClientVersion();
      }
      /**
       * optional int32 clientVersion = 3;
       */
      @Override
      public int getClientVersion() {
        return instance.getClientVersion();
      }
      /**
       * optional int32 clientVersion = 3;
       */
      public Builder setClientVersion(int value) {
        copyOnWrite();
        instance.setClientVersion(value);
        return this;
      }
      /**
       * optional int32 clientVersion = 3;
       */
      public Builder clearClientVersion() {
        copyOnWrite();
        instance.clearClientVersion();
        return this;
      }

      /**
       * optional int32 cloudVersion = 4;
       */
      @Override
      public boolean hasCloudVersion() {
        return instance.hasCloudVersion();
      }
      /**
       * optional int32 cloudVersion = 4;
       */
      @Override
      public int getCloudVersion() {
        return instance.getCloudVersion();
      }
      /**
       * optional int32 cloudVersion = 4;
       */
      public Builder setCloudVersion(int value) {
        copyOnWrite();
        instance.setCloudVersion(value);
        return this;
      }
      /**
       * optional int32 cloudVersion = 4;
       */
      public Builder clearCloudVersion() {
        copyOnWrite();
        instance.clearCloudVersion();
        return this;
      }

      /**
       * optional int32 dots = 5;
       */
      @Override
      public boolean hasDots() {
        return instance.hasDots();
      }
      /**
       * optional int32 dots = 5;
       */
      @Override
      public int getDots() {
        return instance.getDots();
      }
      /**
       * optional int32 dots = 5;
       */
      public Builder setDots(int value) {
        copyOnWrite();
        instance.setDots(value);
        return this;
      }
      /**
       * optional int32 dots = 5;
       */
      public Builder clearDots() {
        copyOnWrite();
        instance.clearDots();
        return this;
      }
    }
    /**
     * Single dispatch point the runtime uses for creation, merging, parsing and parser lookup,
     * keyed by the requested operation.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new PushServiceConfigMsg();
        }
        // Returning a non-null instance reports the message as initialized; it has no required
        // fields, so any state passes.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Nothing needs freezing because all fields are primitives; the returned null is ignored.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Applies a visitor field by field against another instance; with the merge visitor, a
        // field present in other replaces this one's value.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          PushServiceConfigMsg other = (PushServiceConfigMsg) arg1;
          fetchBucket_ = visitor.visitBoolean(
              hasFetchBucket(), fetchBucket_,
              other.hasFetchBucket(), other.fetchBucket_);
          useBucketV2_ = visitor.visitBoolean(
              hasUseBucketV2(), useBucketV2_,
              other.hasUseBucketV2(), other.useBucketV2_);
          clientVersion_ = visitor.visitInt(
              hasClientVersion(), clientVersion_,
              other.hasClientVersion(), other.clientVersion_);
          cloudVersion_ = visitor.visitInt(
              hasCloudVersion(), cloudVersion_,
              other.hasCloudVersion(), other.cloudVersion_);
          dots_ = visitor.visitInt(
              hasDots(), dots_,
              other.hasDots(), other.dots_);
          // Only the merge visitor unions presence bits, so fields set in either message remain
          // set; other visitors leave bitField0_ as it was.
          if (visitor == MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tags until end of input; each tag is field number shifted left three bits plus the
        // wire type, so varint fields 1 to 5 arrive as 8, 16, 24, 32 and 40.
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              // A tag of 0 means the input is exhausted, which ends the loop below.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unrecognised tags are stored in unknownFields; a false return signals an
                  // end-group tag, which also stops parsing.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                case 8: {
                  bitField0_ |= 0x00000001;
                  // A repeated occurrence of the same tag overwrites the earlier value, so the
                  // last one on the wire wins.
                  fetchBucket_ = input.readBool();
                  break;
                }
                case 16: {
                  bitField0_ |= 0x00000002;
                  useBucketV2_ = input.readBool();
                  break;
                }
                case 24: {
                  bitField0_ |= 0x00000004;
                  clientVersion_ = input.readInt32();
                  break;
                }
                case 32: {
                  bitField0_ |= 0x00000008;
                  cloudVersion_ = input.readInt32();
                  break;
                }
                case 40: {
                  bitField0_ |= 0x00000010;
                  dots_ = input.readInt32();
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // Wraps in an unchecked exception so it can leave dynamicMethod, attaching the
              // partially filled message for the caller to inspect.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              // Plain I/O failures are converted into the protocol exception type, keeping the
              // original message text, before wrapping.
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // after parsing, falls through to return the default instance
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation: the volatile PARSER field lets later calls skip the lock, and
          // the second null check stops two threads each building a parser.
          if (PARSER == null) {
            synchronized (PushServiceConfigMsg.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Shared empty instance used as the parse prototype, builder seed and result of
     * getDefaultInstance; it must never be changed after the static block.
     */
    private static final PushServiceConfigMsg DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new PushServiceConfigMsg();
      // Marks the default instance as immutable straight after construction so it is in its final
      // state before any caller can obtain it.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static PushServiceConfigMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Volatile so a parser published inside the synchronized block is fully visible to threads
     * reading it without the lock.
     */
    private static volatile com.xiaomi.mimc.protobuf.Parser<PushServiceConfigMsg> PARSER;

    /**
     * Goes through getParserForType, which reaches GET_PARSER in dynamicMethod and so shares the
     * lazily created parser.
     */
    public static com.xiaomi.mimc.protobuf.Parser<PushServiceConfigMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
