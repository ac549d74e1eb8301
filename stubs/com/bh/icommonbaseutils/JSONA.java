// Stand-in for the maker's JSON utility types: the plainest list-backed IJSONA.
package com.bh.icommonbaseutils;

import java.util.ArrayList;

public class JSONA extends ArrayList<Object> implements IJSONA {
}
