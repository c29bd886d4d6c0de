package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FunctionAdapter implements ResultHandler {
    public final Object target;
    public final int selector;

    public FunctionAdapter(int i, Object obj) {
        this.selector = i;
        this.target = obj;
    }

    public FunctionAdapter(CancellableTask task, CancelHook hook) {
        this.selector = 3;
        this.target = task;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.selector) {
                case 0:
                    return obj == (BaseCollection) this.target ? "(this Collection)" : String.valueOf(obj);
                case 1:
                    LinkedHashMap map = (LinkedHashMap) this.target;
                    JSONObject jSONObject = (JSONObject) obj;
                    List list = EmptyNotes.empty;
                    NullChecks.checkParameter(jSONObject, "$this$forEachObject");
                    List arrayList;
                    JSONArray optJSONArray = jSONObject.optJSONArray("licenses");
                    if (optJSONArray == null) {
                        arrayList = list;
                    } else {
                        arrayList = new ArrayList();
                        int length = optJSONArray.length();
                        for (int i = 0; i < length; i++) {
                            String string = optJSONArray.getString(i);
                            NullChecks.checkExpression(string, "getString(...)");
                            arrayList.add((LicenseInfo) map.get(string));
                        }
                    }
                    ArrayList arrayList2 = new ArrayList();
                    for (Object next : arrayList) {
                        LicenseInfo licenseInfo = (LicenseInfo) next;
                        if (licenseInfo != null) {
                            arrayList2.add(next);
                        }
                    }
                    Set licenses = new HashSet(Heading.capacityFor(CollectionUtils.sizeOrDefault(arrayList2, 12)));
                    ListUtils.addAllTo(arrayList2, licenses);
                    JSONArray optJSONArray2 = jSONObject.optJSONArray("developers");
                    if (optJSONArray2 != null) {
                        ArrayList arrayList3 = new ArrayList();
                        list = arrayList3;
                        int length = optJSONArray2.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jSONObject2 = optJSONArray2.getJSONObject(i);
                            NullChecks.checkExpression(jSONObject2, "getJSONObject(...)");
                            arrayList3.add(new Developer(JsonUtils.getString(jSONObject2, "name"), JsonUtils.getString(jSONObject2, "organisationUrl")));
                        }
                    }
                    JSONObject optJSONObject = jSONObject.optJSONObject("organization");
                    Organization organization;
                    if (optJSONObject != null) {
                        String organizationName = optJSONObject.optString("name");
                        organization = new Organization(organizationName == null ? "" : organizationName, JsonUtils.getString(optJSONObject, "url"));
                    } else {
                        organization = null;
                    }
                    JSONObject optJSONObject2 = jSONObject.optJSONObject("scm");
                    ScmInfo scmInfo = optJSONObject2 != null ? new ScmInfo(JsonUtils.getString(optJSONObject2, "connection"), JsonUtils.getString(optJSONObject2, "developerConnection"), JsonUtils.getString(optJSONObject2, "url")) : null;
                    Set set = ListUtils.toSet(JsonArrays.map(jSONObject.optJSONArray("funding"), new JsonFunction(0)));
                    String string2 = jSONObject.getString("uniqueId");
                    Object libraryCompanion = Library.Companion;
                    NullChecks.checkNotNull(string2);
                    String artifactVersion = JsonUtils.getString(jSONObject, "artifactVersion");
                    String libraryName = jSONObject.optString("name", string2);
                    NullChecks.checkExpression(libraryName, "optString(...)");
                    return new Library(string2, artifactVersion, libraryName, JsonUtils.getString(jSONObject, "description"), JsonUtils.getString(jSONObject, "website"), list, organization, scmInfo, licenses, set, JsonUtils.getString(jSONObject, "tag"));
                case 2:
                    Integer num = (Integer) obj;
                    String string3 = ((JSONArray) this.target).getString(num.intValue());
                    NullChecks.checkExpression(string3, "getString(...)");
                    return StringUtils.trim(string3).toString();
                case 3:
                    CancellableTask cancellableTask = (CancellableTask) this.target;
                    Throwable cause = (Throwable) obj;
                    cancellableTask.cancel(null);
                    return UnitValue.instance;
                case 4:
                    Descriptor descriptor = (Descriptor) this.target;
                    int elementIndex = (Integer) obj;
                    return descriptor.getElementName(elementIndex) + ": " + descriptor.getElementDescriptor(elementIndex).getSerialName();
                case 5:
                    PolySerializer polySerializer = (PolySerializer) this.target;
                    DescriptorBuilder builder = (DescriptorBuilder) obj;
                    NullChecks.checkParameter(builder, "$this$buildSerialDescriptor");
                    DescriptorBuilder.element(builder, "type", StringType.descriptor);
                    String serialName = "kotlinx.serialization.Polymorphic<" + ((ClassRef) polySerializer.baseClass).getSimpleName() + ">";
                    PolyKind kind = PolyKind.OPEN;
                    Descriptor[] typeParameters = new Descriptor[0];
                    NullChecks.checkParameter(serialName, "serialName");
                    if (StringUtils.isBlank(serialName)) {
                        throw new IllegalArgumentException("Blank serial names are prohibited");
                    }
                    if (kind.equals(StructureKinds.CLASS)) {
                        throw new IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
                    }
                    DescriptorBuilder valueBuilder = new DescriptorBuilder(serialName);
                    int elementCount = valueBuilder.names.size();
                    List parameters = ArrayUtils.toList(typeParameters);
                    DescriptorBuilder.element(builder, "value", new DescriptorImpl(serialName, kind, elementCount, parameters, valueBuilder));
                    return UnitValue.instance;
                case 6:
                    Thunk thunk = (Thunk) this.target;
                    NullChecks.checkParameter(obj, "it");
                    return thunk.invoke();
                case 7:
                    AppUpdateController appUpdateController = (AppUpdateController) this.target;
                    UpdateStatus updateStatus = (UpdateStatus) obj;
                    NullChecks.checkParameter(updateStatus, "s");
                    if (!appUpdateController.inProgress || (updateStatus instanceof UpdateProgress) || (updateStatus instanceof UpdateNone)) {
                        appUpdateController.installState.emit(updateStatus);
                    }
                    return UnitValue.instance;
                default:
                    int position = (Integer) obj;
                    String string4 = ((JSONArray) this.target).getString(position);
                    NullChecks.checkExpression(string4, "getString(...)");
                    return StringUtils.trim(string4).toString();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSON errors) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
