/*
 * Stand-in for the MSA device-ID SDK's supplier interface, which no package registry serves.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
