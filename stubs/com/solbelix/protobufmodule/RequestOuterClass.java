package com.solbelix.protobufmodule;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the long link's generated protobuf classes, which are not to be had:
 * <pre>
 *   message Request { string Domain = 1; string Method = 2; string AccountId = 3; string Token = 4; string Content = 5; }
 * </pre>
 * written by hand on the protobuf runtime's wire format (CodedOutputStream, CodedInputStream).
 */
public final class RequestOuterClass {

    public static final class Request {
        private final String domain;
        private final String method;
        private final String accountId;
        private final String token;
        private final String content;

        private Request(Builder builder) {
            domain = builder.domain;
            method = builder.method;
            accountId = builder.accountId;
            token = builder.token;
            content = builder.content;
        }

        public String getDomain() {
            return domain;
        }

        public String getMethod() {
            return method;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getToken() {
            return token;
        }

        public String getContent() {
            return content;
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                String[] fields = {domain, method, accountId, token, content};
                for (int i = 0; i < fields.length; i++) {
                    if (!fields[i].isEmpty()) {
                        out.writeString(i + 1, fields[i]);
                    }
                }
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Fields are matched on their number alone and read with readString, so a field sent with
         * another wire type, or bytes that are not UTF-8, still become a string; protobuf's
         * generated proto3 code matches the whole tag and reads with readStringRequireUtf8, which
         * rejects text that is not UTF-8.
         */
        public static Request parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            Builder builder = newBuilder();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (tag >>> 3) {
                    case 1: builder.setDomain(in.readString()); break;
                    case 2: builder.setMethod(in.readString()); break;
                    case 3: builder.setAccountId(in.readString()); break;
                    case 4: builder.setToken(in.readString()); break;
                    case 5: builder.setContent(in.readString()); break;
                    default: in.skipField(tag);
                }
            }
            return builder.build();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String domain = "";
            private String method = "";
            private String accountId = "";
            private String token = "";
            private String content = "";

            /**
             * A null is accepted here, as in the other setters, and fails only later in
             * toByteArray; a generated protobuf setter throws NullPointerException at once.
             */
            public Builder setDomain(String value) {
                domain = value;
                return this;
            }

            public Builder setMethod(String value) {
                method = value;
                return this;
            }

            public Builder setAccountId(String value) {
                accountId = value;
                return this;
            }

            public Builder setToken(String value) {
                token = value;
                return this;
            }

            public Builder setContent(String value) {
                content = value;
                return this;
            }

            public Request build() {
                return new Request(this);
            }
        }
    }
}
