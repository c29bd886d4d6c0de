/*
 * A Parcelable.Creator for five types, chosen by kind: 0 is a BinderContainer, 1 is an f40 holding
 * a remote-process interface, 2 is a Status, 3 is a vc0, and any other value is an oa. Kind 2 and
 * the default kind read a length-delimited layout. A header read by qc.z gives the end position.
 * Each field then starts with an int whose low 16 bits name the field, and fields with unknown ids
 * are skipped by their size. Both readers require the final position to land exactly on the end.
 */
package app.core;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import moe.shizuku.api.BinderContainer;

import app.core.ao;
import app.core.f40;
import app.core.oa;
import app.core.qc;
import app.core.r10;
import app.core.vc0;
import app.core.w9;
import app.core.yn;
import app.core.zn;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int i) {
        this.kind = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Each array has exactly the requested length and holds nulls until it is filled.
        switch (this.kind) {
            case 0:
                return new BinderContainer[i];
            case 1:
                return new f40[i];
            case 2:
                return new Status[i];
            case 3:
                return new r10[i];
            default:
                return new oa[i];
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        boolean z;
        int i = 0;
        switch (this.kind) {
            case 0:
                BinderContainer binderContainer = new BinderContainer();
                // Only a strong binder is read. A null binder in the parcel leaves the field null.
                binderContainer.a = parcel.readStrongBinder();
                return binderContainer;
            case 1:
                ao asInterface = null;
                f40 remoteProcess = new f40();
                IBinder readStrongBinder = parcel.readStrongBinder();
                int stubMarker = zn.a;
                if (readStrongBinder != null) {
                    // This is the usual binder lookup. An object in the same process that already
                    // implements ao is used directly. A remote binder is wrapped in a yn proxy
                    // that keeps the raw binder. A null binder leaves the interface null.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("moe.shizuku.server.IRemoteProcess");
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof ao)) {
                        yn proxy = new yn();
                        asInterface = proxy;
                        proxy.a_3 = readStrongBinder;
                    } else {
                        asInterface = (ao) queryLocalInterface;
                    }
                }
                remoteProcess.a_3 = asInterface;
                return remoteProcess;
            case 2:
                // The value from qc.z is the absolute end position for this object's fields, and
                // the loop reads until the parcel position reaches it.
                int validateObjectHeader = qc.z(parcel);
                PendingIntent pendingIntent = null;
                oa result = null;
                String statusText = null;
                int statusCode = 0;
                while (parcel.dataPosition() < validateObjectHeader) {
                    int readInt = parcel.readInt();
                    // Casting to char keeps the low 16 bits of the header, which serve as the
                    // field id. Field order in the parcel does not matter, and a repeated id
                    // overwrites the earlier value.
                    switch ((char) readInt) {
                        case 1:
                            statusCode = qc.t(parcel, readInt);
                            break;
                        case 2:
                            // A size of 0 stands for a null string. Otherwise the position is set
                            // to the field start plus its size, which skips any bytes after the
                            // string. For example, a field starting at 20 with size 12 resumes
                            // reading at 32.
                            int readSize = qc.v(parcel, readInt);
                            int dataPosition = parcel.dataPosition();
                            if (readSize != 0) {
                                statusText = parcel.readString();
                                parcel.setDataPosition(dataPosition + readSize);
                                break;
                            } else {
                                statusText = null;
                                break;
                            }
                        case 3:
                            pendingIntent = (PendingIntent) qc.g(parcel, readInt, PendingIntent.CREATOR);
                            break;
                        case 4:
                            result = (oa) qc.g(parcel, readInt, oa.CREATOR);
                            break;
                        default:
                            // skip a field this reader does not know
                            int skipSize = qc.v(parcel, readInt);
                            parcel.setDataPosition(parcel.dataPosition() + skipSize);
                            break;
                    }
                }
                // The read must land exactly on the end. If a field's size carries the position
                // past it, for example to 44 when the end is 40, w9 is thrown with the end in its
                // message.
                if (parcel.dataPosition() == validateObjectHeader) {
                    return new Status(statusCode, statusText, pendingIntent, result);
                }
                throw new w9(TextJoin.appendNumber(validateObjectHeader, "Overread allowed size end="), parcel);
            case 3:
                // The PendingIntent is read with r10's class loader, then an int follows in which
                // any non-zero value means true. The fields must arrive in that order.
                PendingIntent pendingIntent2 = (PendingIntent) parcel.readParcelable(r10.class.getClassLoader());
                if (parcel.readInt() == 0) {
                    z = false;
                } else {
                    z = true;
                }
                return new vc0(pendingIntent2, z);
            default:
                int validateObjectHeader2 = qc.z(parcel);
                String resultText = null;
                PendingIntent pendingIntent3 = null;
                // Fields missing from the parcel keep these defaults: 0 for both codes and null
                // for the intent and the text. i, declared at the top of the method, serves as the
                // second code.
                int firstCode = 0;
                while (parcel.dataPosition() < validateObjectHeader2) {
                    int readInt2 = parcel.readInt();
                    char c = (char) readInt2;
                    if (c != 1) {
                        if (c != 2) {
                            if (c != 3) {
                                if (c != 4) {
                                    // skip a field this reader does not know
                                    int skipSize2 = qc.v(parcel, readInt2);
                                    parcel.setDataPosition(parcel.dataPosition() + skipSize2);
                                } else {
                                    int readSize2 = qc.v(parcel, readInt2);
                                    int dataPosition2 = parcel.dataPosition();
                                    if (readSize2 != 0) {
                                        resultText = parcel.readString();
                                        parcel.setDataPosition(dataPosition2 + readSize2);
                                    } else {
                                        resultText = null;
                                    }
                                }
                            } else {
                                pendingIntent3 = (PendingIntent) qc.g(parcel, readInt2, PendingIntent.CREATOR);
                            }
                        } else {
                            i = qc.t(parcel, readInt2);
                        }
                    } else {
                        firstCode = qc.t(parcel, readInt2);
                    }
                }
                if (parcel.dataPosition() == validateObjectHeader2) {
                    // Fields map to constructor arguments as follows: id 1 is the first code, 2
                    // the second code, 3 the intent and 4 the text.
                    return new oa(firstCode, i, pendingIntent3, resultText);
                }
                throw new w9(TextJoin.appendNumber(validateObjectHeader2, "Overread allowed size end="), parcel);
        }
    }
}
