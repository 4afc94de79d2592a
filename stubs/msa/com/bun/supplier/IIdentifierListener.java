/*
 * Stand-in for the MSA device-ID SDK's listener interface, which no package registry serves.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
