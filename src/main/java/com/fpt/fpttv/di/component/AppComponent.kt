/*
 * Declares a Dagger injector whose inherited inject method supplies AppApplication's dependencies.
 */
package com.fpt.fpttv.di.component

import com.fpt.fpttv.classes.application.AppApplication
import dagger.android.AndroidInjector

interface AppComponent : AndroidInjector<AppApplication> {

}
