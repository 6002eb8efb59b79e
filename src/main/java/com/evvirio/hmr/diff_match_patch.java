/*
 * Thin wrapper over the DiffMatchPatch library that parses patch text and applies patches to a
 * string. It converts between the library's Patch lists and this class's Patch type through
 * raw-type casts.
 */
package com.evvirio.hmr;

import com.sksamuel.diffpatch.DiffMatchPatch;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads a text patch and applies it to the bundle, handing on to the served DiffMatchPatch.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class diff_match_patch {

    // One library instance serves every call, so its settings are shared by every parse and apply
    // done here.
    private final DiffMatchPatch dmp = new DiffMatchPatch();

    public static class Patch extends DiffMatchPatch.Patch {
    }

    public List<Patch> patch_fromText(String textline) {
        return (List) dmp.patch_fromText(textline);
    }

    /** Returns {new text, boolean[] of the patches that applied}. */
    public Object[] patch_apply(LinkedList<Patch> patches, String text) {
        return dmp.patch_apply((LinkedList) patches, text);
    }
}
