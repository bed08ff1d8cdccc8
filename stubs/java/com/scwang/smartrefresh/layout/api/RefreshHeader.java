// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader), written from the project's callers.
// The stand-in layout draws no header of its own, so listeners receive null for it.
package com.scwang.smartrefresh.layout.api;

/** A refresh header (only used as a parameter type by the project). */
public interface RefreshHeader {
}
