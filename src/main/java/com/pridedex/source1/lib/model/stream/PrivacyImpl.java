package com.pridedex.source1.lib.model.stream;

/**
 * Who may see a stream.
 */
public enum PrivacyImpl {
    PUBLIC
}
