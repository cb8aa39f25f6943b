/* Stand-in for Play services' OnCompleteListener (Play services cannot run here). */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<T> {
    void onComplete(@NonNull Task<T> task);
}
