/*
 * React Native calls createNativeModules when it builds its module registry; each call constructs
 * all three OCR modules again with the given context.
 */
package com.selmelin.pelrofen.ocr;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.selmelin.pelrofen.ocr.bank.RNBankOcrModule;
import com.selmelin.pelrofen.ocr.iccard.RNICCardModule;
import com.selmelin.pelrofen.ocr.idcard.RNIDCardOcrModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers the OCR modules RNIDCardOCR, RNBankOCR and RNICCard with React Native; no view
 * managers.
 */
public class RNPelrofenOCRPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // A new mutable list per call, so no module instance is reused across calls.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNIDCardOcrModule(reactContext));
        modules.add(new RNBankOcrModule(reactContext));
        // All three share one ReactApplicationContext; JS reaches each one by the name it reports,
        // not by its list position.
        modules.add(new RNICCardModule(reactContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
