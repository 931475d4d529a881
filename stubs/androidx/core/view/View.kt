// Stand-in for androidx.core-ktx's view extensions (an AAR): ViewGroup.children, as the project iterates it.
@file:JvmName("ViewGroupKt")

package androidx.core.view

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }
