package com.pridedex.source1.lib.model.stream.g4;

/**
 * Who may see a stream.
 */
public enum PrivacyImpl {
    PUBLIC
}
