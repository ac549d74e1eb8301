// Stand-in for the maker's JSON utility types (a JSON array), which no registry serves.
// Only the members that this library calls: forEach, from Iterable.
package com.bh.icommonbaseutils;

public interface IJSONA extends Iterable<Object> {
}
