#!/usr/bin/env bash
# Android part of the Maven build (called by exec-maven-plugin in generate-sources):
# unpacks the AARs Maven resolved, puts their classes on the class path (target/classes for the
# app's, target/test-classes for Robolectric's), merges their manifests into the app's, and runs
# Debian's aapt over the app's res/ and every AAR's res/ to make R.java and the resource apk.
set -euo pipefail
base=$1; target=$2; package=$3
out=$target/android
mkdir -p "$out/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/android-r"

fix_res() { # aapt v1 can't read a few aapt2-only forms that AGP-built AARs carry
  local res=$1
  [ -d "$res" ] || return 0
  find "$res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
  local ids
  ids=$( (grep -rhoE '@\+id/[A-Za-z0-9_]+' "$res" 2>/dev/null || true) | sed 's#@+id/##' | sort -u)
  local declared
  declared=$( (grep -rhoE '<item type="id" name="[A-Za-z0-9_]+"' "$res" 2>/dev/null || true) | sed -E 's#.*name="([^"]*)"#\1#' | sort -u)
  local missing
  missing=$(comm -23 <(echo "$ids") <(echo "$declared") | grep -v '^$' || true)
  if [ -n "$missing" ]; then
    mkdir -p "$res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?><resources>'
      for id in $missing; do echo "<item type=\"id\" name=\"$id\"/>"; done
      echo '</resources>'; } > "$res/values/aapt1-forward-ids.xml"
  fi
}

unpack() { # $1 aar, $2 classes destination; prints the unpacked folder
  local aar=$1 dest=$2
  local name; name=$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-8)
  local dir=$out/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    fix_res "$dir/res"
    touch "$dir/.done"
  fi
  if [ ! -f "$dir/.classes-done" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    rm -rf "$dest/META-INF/"*.SF "$dest/META-INF/"*.RSA "$dest/META-INF/"*.DSA
    touch "$dir/.classes-done"
  fi
  echo "$dir"
}

tr ':' '\n' < "$out/main-aars.txt" | grep -v '^$' > "$out/main-aars.list" || true
tr ':' '\n' < "$out/all-aars.txt" | grep -v '^$' > "$out/all-aars.list" || true
main_dirs=(); test_dirs=()
while read -r aar; do main_dirs+=("$(unpack "$aar" "$target/classes")"); done < "$out/main-aars.list"
while read -r aar; do
  grep -qxF "$aar" "$out/main-aars.list" || test_dirs+=("$(unpack "$aar" "$target/test-classes")")
done < "$out/all-aars.list"

manifests=()
for d in "${main_dirs[@]}" "${test_dirs[@]}"; do [ -f "$d/AndroidManifest.xml" ] && manifests+=("$d/AndroidManifest.xml"); done
java "$base/ManifestMerger.java" "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml" "${manifests[@]}"

res_args=(-S "$base/src/main/res"); extra=()
for d in "${main_dirs[@]}" "${test_dirs[@]}"; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | sed -E 's/package="([^"]+)"/\1/')
    [ -n "$p" ] && [ "$p" != "$package" ] && extra+=("$p")
  fi
done
extra_list=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
rm -rf "$target/generated-sources/android-r"; mkdir -p "$target/generated-sources/android-r"
cmd=(aapt package -f -m --auto-add-overlay -M "$out/AndroidManifest.xml"
     -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}"
     -J "$target/generated-sources/android-r" --extra-packages "$extra_list" -F "$out/resources.ap_")
echo "${cmd[*]}" > "$out/aapt-command.txt"
"${cmd[@]}"
