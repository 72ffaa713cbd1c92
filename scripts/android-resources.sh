#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, phase generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into target/classes,
# rewrites their resources for Debian's aapt 1, and runs one aapt call that makes every R class the sources
# import and the resource package (target/app.ap_) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

extra=()
resdirs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  # classes (and bundled jars) go to target/classes so that compile and test class paths see them
  if [ ! -f "$dir/.unpacked" ] || [ ! -d $T/classes/META-INF ] || [ "$dir/.done" -nt "$dir/.unpacked" ]; then
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes || true
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes || true; done
    touch "$dir/.unpacked"
  fi
  case "$name" in support-*) continue ;; esac  # the old support library is there for its classes; AndroidX has its resources
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    resdirs+=(-S "$dir/res")
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done

# every R package the sources import, less the app's own and the two R.java files that are in the tree
handwritten=$(find src/main/java stubs -name R.java 2>/dev/null | sed -e 's#^src/main/java/##' -e 's#^stubs/##' -e 's#/R.java$##' -e 's#/#.#g')
for p in $(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' --include=*.java --include=*.kt src/main/java stubs src/test/java 2>/dev/null \
           | sed -E 's/^import (.*)\.R;/\1/' | sort -u); do
  [ "$p" = com.calsalio.slznapp ] && continue
  echo "$handwritten" | grep -qx "$p" && continue
  extra+=("$p")
done
# packages whose R is used fully qualified (com.x.y.R.string.z)
for p in $(grep -rhoE '([a-z][a-z0-9_]*\.)+R\.(id|layout|string|drawable|mipmap|color|style|dimen|anim|raw|array|styleable|attr|xml|integer|bool|menu|font)\.' \
           --include=*.java --include=*.kt src/main/java stubs 2>/dev/null | sed -E 's/\.R\.[a-z]+\.$//' | grep -v '^android$' | sort -u); do
  [ "$p" = com.calsalio.slznapp ] && continue
  echo "$handwritten" | grep -qx "$p" && continue
  extra+=("$p")
done
# packages that use R without importing it (same package)
for p in $(grep -rlE '(^|[^.a-zA-Z0-9_])R\.(id|layout|string|drawable|mipmap|color|style|dimen|anim|raw|array|styleable|attr|xml|integer|bool|menu|font)\.' \
           --include=*.java --include=*.kt src/main/java 2>/dev/null | xargs grep -LE '^import [a-zA-Z0-9_.]+\.R;' 2>/dev/null \
           | xargs -r sed -n 's/^package \([a-zA-Z0-9_.]*\);\{0,1\}.*/\1/p' | sort -u); do
  [ "$p" = com.calsalio.slznapp ] && continue
  echo "$handwritten" | grep -qx "$p" && continue
  extra+=("$p")
done
pkgs=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
if ! aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$pkgs" > $T/aapt.log 2>&1; then
  # the first errors name the cause; the rest follow from it
  { echo "aapt failed; its first errors (all in $T/aapt.log):"; grep -m 20 error $T/aapt.log
    echo "resource folders given:"; printf '%s\n' "${resdirs[@]}" | grep -v '^-S$' | tr '\n' ' '; echo; } >&2
  exit 1
fi
rm -f $T/generated-sources/r/com/calsalio/slznapp/Manifest.java  # the tree holds its own Manifest.java
# R ids are final and inlined into the classes that use them: when they change, the classes compiled since the
# last run (newer than its stamp; AAR classes keep their archive dates) are deleted so that Maven compiles them again
new=$(find $T/generated-sources/r -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)
if [ -f $T/r.stamp ] && [ "$(cat $T/r.stamp)" != "$new" ]; then
  find $T/classes $T/test-classes -name '*.class' -newer $T/r.stamp -delete 2>/dev/null || true
fi
[ "$(cat $T/r.stamp 2>/dev/null)" = "$new" ] || echo "$new" > $T/r.stamp
echo "aapt: R for $(echo "$pkgs" | tr ':' '\n' | wc -l) extra packages"
