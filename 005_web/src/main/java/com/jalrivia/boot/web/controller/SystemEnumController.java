/*
 * Builds two read-only views of every top-level enum that implements DescribableEnum, drawn from
 * that interface's package and from any configured scan packages, and serves them on two GET
 * endpoints. The constructor does all the work once. It scans the class-path roots, turns the
 * recorded class-file paths into class names, loads those classes, and reads each qualifying
 * enum's constants through its static values method. Both views are keyed by the enum's simple
 * name in lower camel case. The getters only return the stored maps, so the content is fixed after
 * construction.
 */
package com.jalrivia.boot.web.controller;

import com.google.common.base.CaseFormat;
import com.google.common.collect.Sets;
import com.jalrivia.boot.web.configuration.JalriviaWebProperties;
import com.jalrivia.device.common.enums.DescribableEnum;
import com.jalrivia.device.common.util.MapBuilder;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.reflections.ReflectionUtils;
import org.reflections.Reflections;
import org.reflections.Store;
import org.reflections.scanners.ResourcesScanner;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.reflections.util.FilterBuilder;
import org.reflections.vfs.Vfs;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/${api-module:}/system/enum")
@Api(tags = "系统枚举")
public class SystemEnumController {
    /**
     * Matches every recorded resource name, so getResources returns the paths of all scanned
     * files.
     */
    private static final Pattern PATTERN = Pattern.compile(".*");

    /**
     * Enum key to a map from each constant's toString text to its description.
     */
    private final Map<String, Map<String, String>> enumHash;

    /**
     * Enum key to one entry map per constant, in the order values() returns them.
     */
    private final Map<String, List<Map<String, Object>>> enumArray;

    public SystemEnumController(JalriviaWebProperties properties) throws ReflectiveOperationException {
        String packageName = DescribableEnum.class.getPackage().getName();
        // The roots holding each package, as either class loader sees them, are scanned so that
        // enums seen by either are found.
        List<ClassLoader> classLoadersList = new LinkedList<>();
        classLoadersList.add(ClasspathHelper.contextClassLoader());
        classLoadersList.add(ClasspathHelper.staticClassLoader());
        ClassLoader[] loaders = classLoadersList.toArray(new ClassLoader[0]);
        // Each configured package both widens this filter and adds its roots to urls; adding only
        // one of the two would scan nothing new.
        FilterBuilder filterBuilder = new FilterBuilder().include(packageName + ".*");
        Set<URL> urls = new HashSet<>(ClasspathHelper.forPackage(packageName, loaders));
        if (properties.getEnumScanPackage() != null) {
            for (String pack : properties.getEnumScanPackage()) {
                filterBuilder.include(pack + ".*");
                urls.addAll(ClasspathHelper.forPackage(pack, loaders));
            }
        }
        // The resources scanner records class files too, under the index getResources reads: the
        // class files are the resources listed below.
        Reflections reflections = new Reflections(new ConfigurationBuilder().setScanners(new SubTypesScanner(true), new ResourcesScanner() {
                @Override
                public boolean acceptsInput(String file) {
                    return true;
                }

                @Override
                public Object scan(Vfs.File file, Object classObject, Store store) {
                    // Stores the file's relative path, such as "com/x/Color.class", under its file
                    // name; toClassNames later turns that path into a class name.
                    store.put(ResourcesScanner.class, file.getName(), file.getRelativePath());
                    return classObject;
                }
            })
            .setUrls(urls)
            .filterInputsBy(filterBuilder));

        Set<String> classPaths = reflections.getResources(PATTERN);
        Set<Class> classes = Sets.newHashSet(ReflectionUtils.forNames(toClassNames(classPaths)));

        Map<String, Map<String, String>> hashTable = new HashMap<>(classes.size());
        Map<String, List<Map<String, Object>>> arrayTable = new HashMap<>(classes.size());
        for (Class<?> clazz : classes) {
            // Plain classes, interfaces and enums that do not implement DescribableEnum are
            // skipped, so no other class reaches the reflective values call.
            if (!clazz.isEnum() || !DescribableEnum.class.isAssignableFrom(clazz)) {
                continue;
            }
            // values() is public and static on every enum, so getMethod finds it and invoke takes
            // a null receiver.
            Method method = clazz.getMethod("values");
            DescribableEnum[] enums = (DescribableEnum[]) method.invoke(null);
            for (DescribableEnum anEnum : enums) {
                // For example, DeviceStatus becomes deviceStatus, which is the key used in both
                // views.
                String enumClass = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL, clazz.getSimpleName());
                Map<String, String> map = hashTable.computeIfAbsent(enumClass, k -> new HashMap<>(enums.length));
                List<Map<String, Object>> list = arrayTable.computeIfAbsent(enumClass, k -> new ArrayList<>(enums.length));
                map.put(anEnum.toString(), anEnum.getDesc());

                Map<String, Object> entry = MapBuilder.<String, Object>newHashMap()
                    .put(properties.getEnumNameKey(), anEnum.toString())
                    .put(properties.getEnumDescKey(), anEnum.getDesc())
                    .put("isDefault", anEnum.isDefault() ? true : null)
                    .toMap();
                list.add(entry);
            }
        }
        // Wrapped so that the maps returned by the endpoints cannot be changed through them.
        this.enumHash = Collections.unmodifiableMap(hashTable);
        this.enumArray = Collections.unmodifiableMap(arrayTable);
    }

    @ApiOperation("查询系统枚举（hash结构）")
    @GetMapping("/hash")
    public Map<String, Map<String, String>> getEnumHash() {
        return enumHash;
    }

    @ApiOperation("查询系统枚举（数组结构）")
    @GetMapping("/array")
    public Map<String, List<Map<String, Object>>> getEnumArray() {
        return enumArray;
    }

    /**
     * Keeps only paths that contain ".class" and no "$", which drops nested and anonymous classes,
     * so nested enums never appear. For example, "com/x/Color.class" becomes "com.x.Color".
     */
    private static Set<String> toClassNames(Set<String> paths) {
        Set<String> names = Sets.newHashSet();
        for (String path : paths) {
            if (!path.contains("$") && path.contains(".class")) {
                names.add(path.replace("/", ".").replace(".class", ""));
            }
        }
        return names;
    }
}
