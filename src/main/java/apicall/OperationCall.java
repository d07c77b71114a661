/*
 * Pairs one RemoteOperation with an int method key in final fields, and the private constructor
 * means instances come only from Builder. build throws IllegalArgumentException when no operation
 * was set or it was set to null. Each build takes whatever the builder holds at that moment, so
 * one Builder can produce several calls.
 */
package apicall;

/**
 * A call of an API-bound client: its remote operation and the method key that tags it.
 */
public final class OperationCall {
    public final RemoteOperation operation;
    public final int methodKey;

    private OperationCall(RemoteOperation operation, int methodKey) {
        this.operation = operation;
        this.methodKey = methodKey;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private RemoteOperation operation;
        /**
         * Stays 0 unless methodKey is called; build does not check it, so 0 passes like any other
         * key.
         */
        private int methodKey;

        public Builder operation(RemoteOperation operation) {
            this.operation = operation;
            return this;
        }

        public Builder methodKey(int methodKey) {
            this.methodKey = methodKey;
            return this;
        }

        public OperationCall build() {
            if (operation == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new OperationCall(operation, methodKey);
        }
    }
}
