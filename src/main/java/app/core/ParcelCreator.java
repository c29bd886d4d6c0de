/*
 * A Parcelable.Creator for five types, by kind: 0 BinderContainer, 1 ShizukuRemoteProcess holding
 * a remote-process interface, 2 Status, 3 ReviewInfo, any other value ConnectionResult. Kind 2 and
 * the default kind read a length-delimited layout; validateObjectHeader gives the end position.
 * Each field then starts with an int whose low 16 bits name the field, and fields with unknown ids
 * are skipped by their size. Both readers require the final position to land exactly on the end.
 */
package app.core;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.play.core.review.ReviewInfo;

import moe.shizuku.api.BinderContainer;
import moe.shizuku.server.IRemoteProcess;
import rikka.shizuku.ShizukuRemoteProcess;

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
                return new ShizukuRemoteProcess[i];
            case 2:
                return new Status[i];
            case 3:
                return new ReviewInfo[i];
            default:
                return new ConnectionResult[i];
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
                binderContainer.binder = parcel.readStrongBinder();
                return binderContainer;
            case 1:
                IRemoteProcess asInterface = null;
                ShizukuRemoteProcess remoteProcess = new ShizukuRemoteProcess();
                IBinder readStrongBinder = parcel.readStrongBinder();
                if (readStrongBinder != null) {
                    // This is the usual binder lookup. An object in the same process that already
                    // implements IRemoteProcess is used as is. A remote binder is wrapped in a Proxy
                    // that keeps the raw binder. A null binder leaves the interface null.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("moe.shizuku.server.IRemoteProcess");
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteProcess)) {
                        IRemoteProcess.Stub.Proxy proxy = new IRemoteProcess.Stub.Proxy();
                        asInterface = proxy;
                        proxy.mRemote = readStrongBinder;
                    } else {
                        asInterface = (IRemoteProcess) queryLocalInterface;
                    }
                }
                remoteProcess.remote = asInterface;
                return remoteProcess;
            case 2:
                // validateObjectHeader gives the absolute end position of this object's fields, and
                // the loop reads until the parcel position reaches it.
                int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
                PendingIntent pendingIntent = null;
                ConnectionResult result = null;
                String statusText = null;
                int statusCode = 0;
                while (parcel.dataPosition() < validateObjectHeader) {
                    int readInt = parcel.readInt();
                    // Casting to char keeps the low 16 bits of the header, which serve as the
                    // field id. Field order in the parcel does not matter, and a repeated id
                    // overwrites the earlier value.
                    switch ((char) readInt) {
                        case 1:
                            statusCode = SafeParcelReader.readInt(parcel, readInt);
                            break;
                        case 2:
                            // A size of 0 stands for a null string. Otherwise the position is set
                            // to the field start plus its size, which skips any bytes after the
                            // string. For example, a field starting at 20 with size 12 resumes
                            // reading at 32.
                            int readSize = SafeParcelReader.readSize(parcel, readInt);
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
                            pendingIntent = (PendingIntent) SafeParcelReader.createParcelable(parcel, readInt, PendingIntent.CREATOR);
                            break;
                        case 4:
                            result = (ConnectionResult) SafeParcelReader.createParcelable(parcel, readInt, ConnectionResult.CREATOR);
                            break;
                        default:
                            // skip a field this reader does not know
                            int skipSize = SafeParcelReader.readSize(parcel, readInt);
                            parcel.setDataPosition(parcel.dataPosition() + skipSize);
                            break;
                    }
                }
                // The read must land exactly on the end. If a field's size carries the position
                // past it, say to 44 for an end of 40, ParseException is thrown with the end in its
                // message.
                if (parcel.dataPosition() == validateObjectHeader) {
                    return new Status(statusCode, statusText, pendingIntent, result);
                }
                throw new SafeParcelReader.ParseException(TextJoin.appendNumber(validateObjectHeader, "Overread allowed size end="), parcel);
            case 3:
                // The PendingIntent is read with ReviewInfo's loader, then an int follows in which
                // any non-zero value means true. The fields must arrive in that order.
                PendingIntent pendingIntent2 = (PendingIntent) parcel.readParcelable(ReviewInfo.class.getClassLoader());
                if (parcel.readInt() == 0) {
                    z = false;
                } else {
                    z = true;
                }
                return new com.google.android.play.core.review.zza(pendingIntent2, z);
            default:
                int validateObjectHeader2 = SafeParcelReader.validateObjectHeader(parcel);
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
                                    int skipSize2 = SafeParcelReader.readSize(parcel, readInt2);
                                    parcel.setDataPosition(parcel.dataPosition() + skipSize2);
                                } else {
                                    int readSize2 = SafeParcelReader.readSize(parcel, readInt2);
                                    int dataPosition2 = parcel.dataPosition();
                                    if (readSize2 != 0) {
                                        resultText = parcel.readString();
                                        parcel.setDataPosition(dataPosition2 + readSize2);
                                    } else {
                                        resultText = null;
                                    }
                                }
                            } else {
                                pendingIntent3 = (PendingIntent) SafeParcelReader.createParcelable(parcel, readInt2, PendingIntent.CREATOR);
                            }
                        } else {
                            i = SafeParcelReader.readInt(parcel, readInt2);
                        }
                    } else {
                        firstCode = SafeParcelReader.readInt(parcel, readInt2);
                    }
                }
                if (parcel.dataPosition() == validateObjectHeader2) {
                    // Fields map to constructor arguments as follows: id 1 is the first code, 2
                    // the second code, 3 the intent and 4 the text.
                    return new ConnectionResult(firstCode, i, pendingIntent3, resultText);
                }
                throw new SafeParcelReader.ParseException(TextJoin.appendNumber(validateObjectHeader2, "Overread allowed size end="), parcel);
        }
    }
}
