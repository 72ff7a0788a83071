package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelReader;

import com.google.android.gms.common.server.converter.zaa;
import com.google.android.gms.common.server.response.FastJsonResponse;

/**
 * Rebuilds a FastJsonResponse.Field from a parcel. Field ids 1 to 9 map in order onto the
 * constructor's nine arguments.
 */
public final class FastJsonFieldCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned position marks the end of this object's payload. The loop reads field
        // headers until it reaches that position.
        int end = ParcelReader.readHeader(parcel);
        String stringField6 = null;
        String stringField8 = null;
        zaa converter = null;
        // Any field that is absent from the parcel keeps its default of 0, false or null.
        int intField1 = 0;
        int intField2 = 0;
        boolean boolField3 = false;
        int intField4 = 0;
        boolean boolField5 = false;
        int intField7 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header hold the field id; unknown ids are skipped.
            switch ((char) readInt) {
                case 1:
                    intField1 = ParcelReader.readInt(readInt, parcel);
                    break;
                case 2:
                    intField2 = ParcelReader.readInt(readInt, parcel);
                    break;
                case 3:
                    boolField3 = ParcelReader.readBoolean(readInt, parcel);
                    break;
                case 4:
                    intField4 = ParcelReader.readInt(readInt, parcel);
                    break;
                case 5:
                    boolField5 = ParcelReader.readBoolean(readInt, parcel);
                    break;
                case 6:
                    stringField6 = ParcelReader.readString(readInt, parcel);
                    break;
                case 7:
                    intField7 = ParcelReader.readInt(readInt, parcel);
                    break;
                // '\b' is char 8, so this case handles field 8.
                case '\b':
                    stringField8 = ParcelReader.readString(readInt, parcel);
                    break;
                case 9:
                    converter = (zaa) ParcelReader.readParcelable(parcel, readInt, zaa.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(readInt, parcel);
                    break;
            }
        }
        ParcelReader.checkEnd(end, parcel);
        return new FastJsonResponse.Field(intField1, intField2, boolField3, intField4, boolField5, stringField6, intField7, stringField8, converter);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FastJsonResponse.Field[size];
    }
}
