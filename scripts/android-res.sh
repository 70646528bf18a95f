#!/usr/bin/env bash
# Usage: android-res.sh <basedir> <builddir>      (run by maven-antrun-plugin in generate-sources)
# Needs: apt-get install -y aapt android-framework-res unzip   (Debian 12: aapt/aapt2 of Android 10, API 29 framework)
# 1. unzip each AAR listed by dependency:build-classpath (aars.txt = main scope, aars-test.txt = main+test);
#    classes.jar + libs/*.jar -> target/classes (test-only AARs -> target/test-classes)
# 2. make AAR res digestible by Android 10's aapt2 (drop -v30+ dirs, inline <macro>, android:lStar -> android_lStar)
#    and compile each once (cached in target/aars/<name>/res.zip)
# 3. aapt2 link: framework-res + AAR res (overlays, dependencies first) + app res (last, wins)
#    -> resources apk + app R.java, plus a stub R for every library package (library bytecode reads its own R)
# 4. write Robolectric's com/android/tools/test_config.properties onto the test classpath
set -euo pipefail
BASE=$1; OUT=$2
APP_PKG=com.dorronor.waimai
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
for t in aapt2 unzip perl; do
  command -v $t >/dev/null || { echo "missing $t: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
# dependency set changed -> drop everything unpacked before (stale classes would linger in target/classes)
if ! cmp -s <(cat "$OUT/aars.txt" "$OUT/aars-test.txt") "$OUT/aars/.list" 2>/dev/null; then
  rm -rf "$OUT/aars" "$OUT/classes" "$OUT/test-classes"; mkdir -p "$OUT/aars"
  cat "$OUT/aars.txt" "$OUT/aars-test.txt" > "$OUT/aars/.list"
fi
mapfile -t main_aars < <(split "$OUT/aars.txt")
mapfile -t test_aars < <(split "$OUT/aars-test.txt" | grep -vxF -f <(split "$OUT/aars.txt") || true)

FIX_PL=$(cat <<'PERL'
my (%m, %txt);
for my $f (@ARGV) { local $/; open my $h, '<', $f or die; $txt{$f} = <$h>;
  $m{$1} = $2 while $txt{$f} =~ m{<macro name="([^"]+)">([^<]*)</macro>}g; }
for my $f (@ARGV) { my $t = $txt{$f};
  $t =~ s{^[ \t]*<macro name="[^"]+">[^<]*</macro>[ \t]*\n}{}mg;
  1 while $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f\n"}ge;
  $t =~ s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;   # API 31 attr
  if ($t ne $txt{$f}) { open my $h, '>', $f or die; print $h $t; } }
PERL
)
fix_res() {  # fix_res <res dir>: Android 10 aapt2 compatibility, in place
  find "$1" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
  { grep -rlZE '<macro |@macro/|"android:lStar"' "$1" || true; } | xargs -0 -r perl -e "$FIX_PL"
}

extract() {  # extract <aar> <classes dir> -> prints the unpack dir
  local d=$OUT/aars/$(basename "$1" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d" "$2"
    unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi   # keep META-INF/*.kotlin_module (Kotlin top-level fns)
    done
    if [ -d "$d/res" ]; then fix_res "$d/res"; aapt2 compile --dir "$d/res" -o "$d/res.zip"; fi
    touch "$d/.done"
  fi
  echo "$d"
}

res_args=(); pkgs=(com.wohou.waimai com.lxj.xpopup org.litepal)   # the app's old package, whose R many files name; library R names the app reads
for aar in "${main_aars[@]}"; do
  d=$(extract "$aar" "$OUT/classes")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
  # aars.txt lists dependents before their dependencies; with -R the LAST overlay wins -> prepend
  [ -f "$d/res.zip" ] && res_args=(-R "$d/res.zip" "${res_args[@]}")
done
for aar in "${test_aars[@]}"; do extract "$aar" "$OUT/test-classes" >/dev/null; done
rm -f "$OUT"/classes/META-INF/MANIFEST.MF "$OUT"/test-classes/META-INF/MANIFEST.MF

rm -rf "$GEN" "$OUT/app-res.zip"; mkdir -p "$GEN"
aapt2 compile --dir "$BASE/src/main/res" -o "$OUT/app-res.zip"
aapt2 link -I "$FRAMEWORK" --manifest "$BASE/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${res_args[@]}" -R "$OUT/app-res.zip" --java "$GEN" -o "$APK"

# Library R classes: instead of aapt2 --extra-packages (a full 2 MB copy per package, ~20 s of javac),
# un-final the app R's nested classes and give every library package a stub R whose nested classes extend
# them: getstatic androidx/appcompat/R$attr.x resolves through the superclass (JVMS 5.4.3.2).
APP_R=$GEN/${APP_PKG//.//}/R.java
sed -i 's/^  public static final class /  public static class /' "$APP_R"
types=$(sed -n 's/^  public static class \([a-z_]*\) {$/\1/p' "$APP_R")
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  mkdir -p "$GEN/${pkg//.//}"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${pkg//.//}/R.java"
done

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
