#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here (run by exec-maven-plugin).

1. The AARs that maven-dependency-plugin copied to target/aars: their classes go to target/classes,
   their resources to target/aar-res, edited so that Debian's aapt links them against the API 29
   framework-res.apk (see ../shared/BUILD-NOTES.md).
2. The assets: src/main/assets plus databases/<name>.db made from src/main/sql/<name>.sql.
3. aapt makes R (constant ids) and target/resources.ap_; Robolectric finds them through
   com/android/tools/test_config.properties.
"""
import os
import re
import shutil
import sqlite3
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
PACKAGE = "ir.evtenix.app.webarts.hamrahpay.haftom"
ANDROID = "http://schemas.android.com/apk/res/android"
LANG = re.compile(r"^([a-z]{2,3}|b\+.*)$")


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def unpack_aars(fresh):
    packages, res_dirs = [], []
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(os.path.join(T, "aars"))):
        base = name[:-4]
        out = os.path.join(T, "aar-res", base)
        with zipfile.ZipFile(os.path.join(T, "aars", name)) as aar:
            manifest = aar.read("AndroidManifest.xml").decode()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            for entry in aar.namelist() if fresh else []:
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with aar.open(entry) as jar, zipfile.ZipFile(jar) as z:
                        for c in z.namelist():
                            if c.endswith(".class") and not c.startswith("META-INF"):
                                z.extract(c, classes)
            if fresh and any(e.startswith("res/") for e in aar.namelist()):
                for entry in aar.namelist():
                    if entry.startswith("res/") and not entry.endswith("/"):
                        aar.extract(entry, out)
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
    return packages, res_dirs


def api_above_29(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m and int(m.group(1)) > 29


def fix_values(path, attrs, aliases):
    ET.register_namespace("android", ANDROID)
    tree = ET.parse(path)
    root = tree.getroot()
    for m in root.findall("macro"):
        root.remove(m)
    seen_android = set()
    for el in list(root):
        if el.tag == "id":
            el.tag = "item"
            el.set("type", "id")
        elif el.tag == "dimen" and el.text and "%" in el.text:
            el.tag = "item"
            el.set("type", "dimen")
            el.set("format", "fraction")
        elif el.tag == "declare-styleable":
            for a in list(el):
                name = a.get("name", "")
                if name.startswith("android:"):
                    local = name[8:]
                    if local not in attrs:
                        a.set("name", local)
                        aliases.append((el.get("name"), local))
                    else:
                        a.attrib.pop("format", None)
                        for child in list(a):
                            a.remove(child)
        elif el.tag == "attr" and el.get("name", "").startswith("android:"):
            root.remove(el)
            continue
        elif el.tag == "style":
            for item in list(el):
                n = item.get("name", "")
                if n.startswith("android:") and n[8:] not in attrs:
                    el.remove(item)
        if el.tag == "attr":
            if el.get("name") in seen_android:
                root.remove(el)
            seen_android.add(el.get("name"))
    tree.write(path, encoding="utf-8", xml_declaration=True)


def inline_macros(path, macros):
    text = open(path, encoding="utf-8").read()
    new = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def fix_file(path, attrs):
    text = open(path, encoding="utf-8").read()
    new = text.replace('"@id/', '"@+id/')
    new = re.sub(r'\s+android:(\w+)="[^"]*"',
                 lambda m: m.group(0) if m.group(1) in attrs else "", new)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def fix_res(res, attrs, aliases, macros):
    for folder in sorted(os.listdir(res)):
        full = os.path.join(res, folder)
        quals = folder.split("-")[1:]
        if api_above_29(folder) or (quals and LANG.match(quals[0])):
            shutil.rmtree(full)
            continue
        for f in os.listdir(full):
            if not f.endswith(".xml"):
                continue
            inline_macros(os.path.join(full, f), macros)
            if folder.startswith("values"):
                fix_values(os.path.join(full, f), attrs, aliases)
            else:
                fix_file(os.path.join(full, f), attrs)


def make_assets():
    assets = os.path.join(T, "assets")
    if os.path.isdir(assets):
        shutil.rmtree(assets)
    src = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(src):
        shutil.copytree(src, assets)
    os.makedirs(assets, exist_ok=True)
    make_databases(os.path.join(ROOT, "src/main/sql"), os.path.join(assets, "databases"))
    return assets


def make_databases(sql_dir, out_dir):
    if not os.path.isdir(sql_dir):
        return
    os.makedirs(out_dir, exist_ok=True)
    for f in sorted(os.listdir(sql_dir)):
        if f.endswith(".sql"):
            db = os.path.join(out_dir, f[:-4] + ".db")
            if os.path.exists(db):
                os.remove(db)
            con = sqlite3.connect(db)
            con.executescript(open(os.path.join(sql_dir, f), encoding="utf-8").read())
            con.commit()
            con.close()


def fix_all(res_dirs, attrs, done):
    macros = {}
    for res in res_dirs:
        for folder in os.listdir(res):
            if folder.startswith("values"):
                for f in os.listdir(os.path.join(res, folder)):
                    text = open(os.path.join(res, folder, f), encoding="utf-8").read()
                    for name, value in re.findall(r'<macro name="(\w+)">([^<]*)</macro>', text):
                        macros[name] = value.strip()
    aliases = []
    for res in res_dirs:
        fix_res(res, attrs, aliases, macros)
    with open(done, "w") as f:
        f.write("\n".join("%s %s" % a for a in sorted(set(aliases))))


def main():
    attrs = framework_attrs()
    done = os.path.join(T, "aar-res", "aliases.txt")
    fresh = not os.path.exists(done)
    if fresh:
        shutil.rmtree(os.path.join(T, "aar-res"), ignore_errors=True)
    packages, res_dirs = unpack_aars(fresh)
    if fresh:
        fix_all(res_dirs, attrs, done)
    with open(done) as f:
        aliases = [tuple(l.split()) for l in f.read().splitlines() if l]
    assets = make_assets()
    make_databases(os.path.join(ROOT, "stubs/backend/sql"), os.path.join(T, "backend-files"))
    ks = os.path.join(T, "books.p12")  # the backend stand-in's TLS key for https://books.example; tests trust it
    if not os.path.exists(ks):
        subprocess.run(["keytool", "-genkeypair", "-keystore", ks, "-storepass", "backend", "-alias", "books",
                        "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=books.example",
                        "-ext", "SAN=dns:books.example"], check=True)
    gen = os.path.join(T, "r-new")
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    extra = sorted(set(p for p in packages if p != PACKAGE))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-A", assets, "--extra-packages", ":".join(extra), "-J", gen,
            "-F", os.path.join(T, "resources.ap_")]
    r = subprocess.run(cmd)
    if r.returncode:
        sys.exit(r.returncode)
    add_aliases(gen, aliases)
    keep_unchanged(gen, os.path.join(T, "generated-sources", "r"))
    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, os.path.join(T, "resources.ap_"), PACKAGE))


def keep_unchanged(new, old):
    """Moves the new R files over the old ones, leaving unchanged files (and their times) alone."""
    for dirpath, _, files in os.walk(new):
        for f in files:
            src = os.path.join(dirpath, f)
            dst = os.path.join(old, os.path.relpath(src, new))
            if not os.path.exists(dst) or open(src, "rb").read() != open(dst, "rb").read():
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(src, dst)


def add_aliases(gen, aliases):
    """A styleable's android:X that API 29 lacks was linked as a local X; R keeps both names."""
    for dirpath, _, files in os.walk(gen):
        for f in files:
            path = os.path.join(dirpath, f)
            text = open(path, encoding="utf-8").read()
            lines = []
            for styleable, local in set(aliases):
                field = "%s_%s" % (styleable.replace(".", "_"), local)
                if re.search(r"int %s\s*=" % field, text) and ("%s_android_%s" % (styleable.replace(".", "_"), local)) not in text:
                    lines.append("        public static final int %s_android_%s = styleable.%s;"
                                 % (styleable.replace(".", "_"), local, field))
            if lines:
                text = re.sub(r"(public static final class styleable \{\n)",
                              lambda m: m.group(1) + "\n".join(lines) + "\n", text)
                open(path, "w", encoding="utf-8").write(text)


if __name__ == "__main__":
    main()
