/*
 * Part of the stand-in for the app's REST backend (see BackendStub): the data file
 * (stubs/catalogue.json, or the file named by -Dstubs.catalogue) with its indexes, and the JSON
 * the app's parsers expect for stores, department groups, departments, categories and products.
 * Optional keys left out of the data file get the defaults below, so every key the app reads is
 * present. Image names become "/images/<name>.png"; BackendStub makes such paths absolute.
 */
package stubs.backend;

import com.google.gson.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import static stubs.backend.Call.*;

final class Catalogue {
    private static final JsonObject STORE_DEFAULTS = parse("{'Phone':'','Fax':'','Active':true,'NonKpsStore':false,"
            + "'TimeZone':'','Distance':''}");
    private static final JsonObject GROUP_DEFAULTS = parse("{'AdvanceOrdering':'','ShortDesc':'','LongDesc':'','Active':true,"
            + "'LeadDays':0,'AllowSameDay':true,'PaymentRequired':false,'DeliveryRequired':false,'DeliveryFee':'','ImageName':''}");
    private static final JsonObject DEPARTMENT_DEFAULTS = parse("{'OpensAt':'08:00','ClosesAt':'20:00','LastTimeslot':'','Active':true,"
            + "'DepartmentBannerImage':'','DepartmentDesc':'','ImageName':'','IncrementTimeOption':1,'SlotIncrementTime':30,"
            + "'LeadTime':0,'LeadTimeOption':1,'MaxOrderAllow':10,'Thickness':false,'Weight':false}");
    private static final JsonObject PRODUCT_DEFAULTS = parse("{'Active':true,'Available':true,'OutOfStock':false,'IsPrivate':false,"
            + "'IsFlexible':false,'Thickness':false,'Weight':false,'Quantity':true,'SpecialPrice':'','PriceUnit':'Each',"
            + "'MaxOrderAllow':10,'CakeShape':'','CakeBuilder':false,'IsCakeMessage':false,'IsPricingVaries':false,"
            + "'DropDownForIngredients':false,'ShortDesc':'','LongDesc':'','ServingSize':'','Calories':'','Note':''}");
    private static final JsonObject INGREDIENT_GROUP_DEFAULTS = parse("{'AllowMultiSelect':false,'AllowMultiSelectLimit':'',"
            + "'IsRequired':false,'Available':true,'CakeComponent':''}");
    private static final JsonObject INGREDIENT_DEFAULTS = parse("{'ImageName':'','Image150':'','Image300':'','Image600':'',"
            + "'Image800':'','Image1024':'','Calories':'','Price':'0.00','Status':true,'IsDefault':false,'OutOfStock':false,'HelpText':''}");

    final JsonObject root;
    final JsonObject client;
    final Map<String, JsonObject> stores = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Dept> departments = new LinkedHashMap<>();
    final Map<String, Prod> products = new LinkedHashMap<>();

    /** The catalogue tree: department group > department > category > product. */
    static final class Group {
        final JsonObject json;
        final List<Dept> departments = new ArrayList<>();

        Group(JsonObject json) {
            this.json = json;
        }

        String id() {
            return str(json, "DepartmentGroupId");
        }
    }

    static final class Dept {
        final JsonObject json;
        final Group group;
        final List<Cat> categories = new ArrayList<>();

        Dept(JsonObject json, Group group) {
            this.json = json;
            this.group = group;
        }

        String id() {
            return str(json, "_id");
        }
    }

    static final class Cat {
        final JsonObject json;
        final Dept dept;
        final List<Prod> products = new ArrayList<>();

        Cat(JsonObject json, Dept dept) {
            this.json = json;
            this.dept = dept;
        }

        String id() {
            return str(json, "CategoryId");
        }
    }

    static final class Prod {
        final JsonObject json;
        final Cat category;

        Prod(JsonObject json, Cat category) {
            this.json = json;
            this.category = category;
        }

        String id() {
            return str(json, "ProductId");
        }

        Dept dept() {
            return category.dept;
        }
    }

    static Catalogue load() {
        Path path = Path.of(System.getProperty("stubs.catalogue", "stubs/catalogue.json"));
        try {
            return new Catalogue(BackendStub.GSON.fromJson(Files.readString(path), JsonObject.class));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the stand-in catalogue " + path.toAbsolutePath(), e);
        }
    }

    private Catalogue(JsonObject root) {
        this.root = root;
        this.client = root.getAsJsonObject("Client");
        for (JsonElement s : array(root, "Stores")) stores.put(str(s.getAsJsonObject(), "StoreNumber"), s.getAsJsonObject());
        for (JsonElement g : array(root, "DepartmentGroups")) {
            Group group = new Group(g.getAsJsonObject());
            groups.put(group.id(), group);
            for (JsonElement d : array(group.json, "Departments")) {
                Dept dept = new Dept(d.getAsJsonObject(), group);
                group.departments.add(dept);
                departments.put(dept.id(), dept);
                for (JsonElement c : array(dept.json, "Categories")) {
                    Cat cat = new Cat(c.getAsJsonObject(), dept);
                    dept.categories.add(cat);
                    for (JsonElement p : array(cat.json, "Products")) {
                        Prod prod = new Prod(p.getAsJsonObject(), cat);
                        cat.products.add(prod);
                        products.put(prod.id(), prod);
                    }
                }
            }
        }
    }

    private static JsonObject parse(String singleQuoted) {
        return BackendStub.GSON.fromJson(singleQuoted.replace('\'', '"'), JsonObject.class);
    }

    // ---- lookups (unknown ids are validation errors, code 1001) ---------------------------------

    JsonObject store(String number) {
        JsonObject s = stores.get(number);
        if (s == null) throw ApiError.invalid("Unknown store " + number);
        return s;
    }

    boolean carries(JsonObject store, Group group) {
        for (JsonElement id : array(store, "DepartmentGroups")) if (id.getAsString().equals(group.id())) return true;
        return false;
    }

    List<Group> groupsOf(JsonObject store) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) if (carries(store, g)) list.add(g);
        return list;
    }

    Dept dept(JsonObject store, String id) {
        Dept d = departments.get(id);
        if (d == null || !carries(store, d.group)) {
            throw ApiError.invalid("Store " + str(store, "StoreNumber") + " has no department " + id);
        }
        return d;
    }

    Prod product(Dept dept, String categoryId, String productId) {
        Prod p = products.get(productId);
        if (p == null || p.dept() != dept || (categoryId != null && !p.category.id().equals(categoryId))) {
            throw ApiError.invalid("Unknown product " + productId + " in department " + dept.id());
        }
        return p;
    }

    List<Prod> productsOf(JsonObject store) {
        List<Prod> list = new ArrayList<>();
        for (Prod p : products.values()) if (carries(store, p.dept().group)) list.add(p);
        return list;
    }

    /** Sold at this store right now: active, in stock, department open for orders, not excluded. */
    boolean orderable(JsonObject store, Prod p) {
        return atStore(store, p) && bool(p.json, "Active", true) && !bool(p.json, "OutOfStock", false)
                && bool(p.dept().json, "Active", true) && bool(p.dept().group.json, "Active", true);
    }

    boolean atStore(JsonObject store, Prod p) {
        for (JsonElement id : array(store, "UnavailableProducts")) if (id.getAsString().equals(p.id())) return false;
        return true;
    }

    /** Price the customer pays for one unit: the sale price when there is one. */
    static double effectivePrice(JsonObject priced, String priceKey, String saleKey) {
        double sale = num(priced, saleKey, 0);
        return sale > 0 ? sale : num(priced, priceKey, 0);
    }

    /** On sale ("fresh deal"): a special price, or a variant with a sale price. */
    static boolean onSale(Prod p) {
        if (num(p.json, "SpecialPrice", 0) > 0) return true;
        JsonObject vg = p.json.has("VariantGroups") ? p.json.getAsJsonObject("VariantGroups") : null;
        for (JsonElement v : array(vg, "Variants")) if (num(v.getAsJsonObject(), "SalePrice", 0) > 0) return true;
        return false;
    }

    // ---- views: the JSON sent to the app ------------------------------------------------------

    private static JsonObject merge(JsonObject defaults, JsonObject data, String... skip) {
        JsonObject o = defaults.deepCopy();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
        for (String key : skip) o.remove(key);
        return o;
    }

    private static void images(JsonObject o, String name) {
        String url = name == null || name.isEmpty() ? "" : "/images/" + name + ".png";
        for (String size : new String[]{"150", "300", "600", "800", "1024"}) o.addProperty("Image" + size, url);
    }

    JsonObject storeView(JsonObject store, String distance) {
        JsonObject o = merge(STORE_DEFAULTS, store, "DepartmentGroups", "UnavailableProducts", "ImageName");
        images(o, str(store, "ImageName"));
        o.addProperty("Distance", distance);
        return o;
    }

    JsonObject groupView(Group g, List<Dept> depts) {
        JsonObject o = merge(GROUP_DEFAULTS, g.json, "Section", "Departments");
        o.addProperty("SortOrder", new ArrayList<>(groups.values()).indexOf(g) + 1);
        images(o, str(o, "ImageName"));
        JsonArray list = new JsonArray();
        for (Dept d : depts) list.add(deptView(d));
        o.add("Departments", list);
        return o;
    }

    JsonObject deptView(Dept d) {
        JsonObject o = merge(DEPARTMENT_DEFAULTS, d.json, "Categories");
        if (str(o, "LastTimeslot").isEmpty()) o.addProperty("LastTimeslot", str(o, "ClosesAt"));
        o.addProperty("DepartmentGroupId", d.group.id());
        o.addProperty("SortOrder", d.group.departments.indexOf(d) + 1);
        images(o, str(o, "ImageName"));
        if (str(o, "DepartmentBannerImage").isEmpty() && !str(o, "ImageName").isEmpty()) {
            o.addProperty("DepartmentBannerImage", "/images/" + str(o, "ImageName") + "-banner.png");
        }
        return o;
    }

    JsonObject categoryView(JsonObject store, Cat c, boolean priceVaries) {
        JsonObject o = new JsonObject();
        o.addProperty("CategoryId", c.id());
        o.addProperty("CategoryName", str(c.json, "CategoryName"));
        o.addProperty("SortOrder", c.dept.categories.indexOf(c) + 1);
        o.addProperty("ImageName", str(c.json, "ImageName") == null ? "" : str(c.json, "ImageName"));
        JsonArray list = new JsonArray();
        for (Prod p : c.products) list.add(productView(store, p, priceVaries));
        o.add("products", list);
        return o;
    }

    /** A product as ProductDs reads it, with its own department group and department embedded. */
    JsonObject productView(JsonObject store, Prod p, boolean priceVaries) {
        JsonObject o = merge(PRODUCT_DEFAULTS, p.json, "ImageName");
        o.addProperty("DepartmentId", p.dept().id());
        o.addProperty("CategoryId", p.category.id());
        o.addProperty("DepartmentGroupId", p.dept().group.id());
        o.addProperty("SortOrder", p.category.products.indexOf(p) + 1);
        o.addProperty("Available", orderable(store, p));
        o.addProperty("IsAvailableAtStore", atStore(store, p));
        images(o, str(p.json, "ImageName") == null ? p.id() : str(p.json, "ImageName"));
        JsonArray groupsOut = new JsonArray();
        for (JsonElement g : array(p.json, "Ingredients")) groupsOut.add(ingredientGroupView(g.getAsJsonObject(), null));
        if (p.json.has("Ingredients")) o.add("Ingredients", groupsOut);
        if (!priceVaries) {
            o.remove("VariantGroups");
            o.addProperty("IsPricingVaries", false);
        }
        o.add("DepartmentGroups", groupView(p.dept().group, List.of(p.dept())));
        return o;
    }

    /**
     * A product in cart form (product detail, order items): Thickness and Weight become the chosen
     * values as strings ("" when the product has none), Quantity a count.
     */
    JsonObject cartProductView(JsonObject store, Prod p, boolean priceVaries) {
        JsonObject o = productView(store, p, priceVaries);
        o.addProperty("Weight", bool(p.json, "Weight", false) ? "1.0" : "");
        o.addProperty("Thickness", bool(p.json, "Thickness", false) ? "Regular" : "");
        o.addProperty("Quantity", 1);
        o.addProperty("VariantId", "");
        o.addProperty("CakeMessage", "");
        return o;
    }

    /** An ingredient group; when chosen is given, only those ingredient ids are kept. */
    JsonObject ingredientGroupView(JsonObject group, List<String> chosen) {
        JsonObject o = merge(INGREDIENT_GROUP_DEFAULTS, group, "Ingredients");
        JsonArray list = new JsonArray();
        int sort = 0;
        for (JsonElement e : array(group, "Ingredients")) {
            JsonObject ing = merge(INGREDIENT_DEFAULTS, e.getAsJsonObject());
            ing.addProperty("SortOrder", ++sort);
            if (chosen == null || chosen.contains(str(ing, "IngredientId"))) list.add(ing);
        }
        o.add("Ingredients", list);
        return o;
    }
}
